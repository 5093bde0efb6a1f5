package news;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

public class ContainerFactory {

    /**
     * Removes templates whose type has no registered class name, changing the list in place. Null
     * entries are kept.
     */
    public static void removeInvalid(List<Template> templates) {
        if (templates != null && templates.size() > 0) {
            Iterator<Template> iterator = templates.iterator();
            while (iterator.hasNext()) {
                Template template = iterator.next();
                if (template != null) {
                    String stringId = StringIdRegistry.getString(template.type);
                    if (TextUtils.isEmpty(stringId)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Creates the registered class by reflection. That class needs a public (Context, Template)
     * constructor. Returns null when no class is registered or on any failure.
     */
    public static ApullContainerBase createContainer(Context context, Template template) {
        if (template == null) {
            return null;
        }
        String stringId = StringIdRegistry.getString(template.type);
        if (!TextUtils.isEmpty(stringId)) {
            try {
                Class<?> cls = Class.forName(stringId);
                Constructor<?> ct = cls.getConstructor(Context.class, Template.class);
                return (ApullContainerBase) ct.newInstance(context, template);
            } catch (Exception e) {
                if (SdkConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static int getCount() {
        return StringIdRegistry.size();
    }

    /**
     * Returns 0 for a null template. Unregistered types throw inside indexOf before the null check
     * can apply.
     */
    public static int getIndexOf(Template template) {
        if (template != null) {
            Integer index = StringIdRegistry.indexOf(template.type);
            return index == null ? 0 : index;
        }
        return 0;
    }
}

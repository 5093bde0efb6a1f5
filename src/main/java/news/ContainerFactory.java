/*
 * Maps a template's numeric type to a card view class and builds cards from those classes by
 * reflection. The static block fills StringIdRegistry the first time this class is used, so every
 * method here reads a populated registry. Code that reads StringIdRegistry directly before this
 * class loads finds it empty. removeInvalid drops templates that have no class, createContainer
 * builds the card for one template, and getCount and getIndexOf report how many types exist and
 * where a type sits in registration order.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

public class ContainerFactory {

    // Template type -> card class: the number each ContainerApull* class is named after.
    static {
        // Registration order sets each type's index: 8 gets 0, 14 gets 1 and 505 gets 12, so
        // reordering these lines changes what getIndexOf returns.
        StringIdRegistry.registerAll(StringIdRegistry.EntryListBuilder.newBuilder()
                .add(8, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp8")
                .add(14, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp14")
                .add(17, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp17")
                .add(48, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp48")
                .add(49, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp49")
                .add(50, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp50")
                .add(51, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp51")
                .add(61, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp61")
                .add(62, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp62")
                .add(63, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp63")
                .add(64, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp64")
                .add(65, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullApp65")
                .add(505, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv505")
                .add(506, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv506")
                .add(509, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv509")
                .add(510, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv510")
                .add(517, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv517")
                .add(523, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv523")
                .add(526, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv526")
                .add(533, "com.qihoo360.apullsdk.apull.view.impl.ContainerApullMv533"));
    }

    /**
     * Mutates the caller's list in place, removing through the iterator so the loop stays valid.
     * Null entries are kept, and a null or empty list is left alone.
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
     * The registered class needs a public constructor taking exactly (Context, Template). A
     * missing class or constructor, a throwing constructor, or a class that is not an
     * ApullContainerBase all land in the catch and yield null, as do a null template and an
     * unregistered type.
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

    /**
     * Counts distinct registered types; after the static block alone that is 20.
     */
    public static int getCount() {
        return StringIdRegistry.size();
    }

    /**
     * A null template gives 0, the same value as the first registered type.
     */
    public static int getIndexOf(Template template) {
        if (template != null) {
            Integer index = StringIdRegistry.indexOf(template.type);
            return index == null ? 0 : index;
        }
        return 0;
    }
}

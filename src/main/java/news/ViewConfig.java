/*
 * Read-only description of a view: its class, tag, css class, id, style, extra attributes and a
 * list of EditText callbacks, exposed only through getters.
 */
package news;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class ViewConfig {

    private Class<? extends View> viewClass;
    
    // tag attribute 
    private String tag;
    
    // class attribute 
    private String cssClass;
    
    // id attribute 
    private String id;
    
    // style attribute 
    private String style;

    // other custom attributes
    private Map<String, String> attributes;

    private ArrayList<OnEditTextReadyListener> children;

    public String getTag() {
        return tag;
    }

    public String getCssClass() {
        return cssClass;
    }

    public String getId() {
        return id;
    }

    public String getStyle() {
        return style;
    }

    public ArrayList<OnEditTextReadyListener> getChildren() {
        return children;
    }

    public Class<? extends View> getViewClass() {
        return viewClass;
    }

    /**
     * Never returns null: an empty name, a missing attribute or an empty value each give "".
     * Example: getAttribute("hint") with no such key returns "".
     */
    public String getAttribute(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            String value = attributes.get(name);
            if (TextUtils.isEmpty(value)){
                return "";
            }
            return value;
        }
    }
}

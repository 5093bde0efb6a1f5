package news;

import android.content.res.TypedArray;

import java.util.Map;

/**
 * 描述：可配置的视图接口
 * 
 */
public interface Configurable {

    /**
     * 应用样式资源文件
     * 
     * @param typedArray
     */
    void applyTypedArray(TypedArray typedArray);

    /**
     * 应用其它属性
     * 
     * @param attributes
     */
    void applyAttributes(Map<String, String> attributes);

    /**
     * 应用配置
     * 
     * @param viewConfig
     *            配置对象
     */
    void setData(ViewConfig viewConfig);
}

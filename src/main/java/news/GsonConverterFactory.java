/*
 * Chooses Retrofit body converters from the declared Java type. Responses declared as String,
 * byte[] or RawResponse get dedicated converters, and other classes are parsed with Gson. Requests
 * of primitive, boxed, String or CookieHeader types are sent as their string form, and other
 * classes as Gson JSON. Parameterized types such as List<Foo> are refused in both directions with
 * a RuntimeException.
 */
package news;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {
  /**
   * Create an instance using a default {@link Gson} instance for conversion.
   */
  public static GsonConverterFactory create() {
    return create(new Gson());
  }
    
  /**
   * The private constructor rejects a null Gson with NullPointerException.
   */
  public static GsonConverterFactory create(Gson gson) {
    return new GsonConverterFactory(gson);
  }
    
  private final Gson gson;
    
  private GsonConverterFactory(Gson gson) {
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
      Converter<ResponseBody, ?> converter;
      // Only these three exact classes bypass Gson; every other class, BaseResponse subclasses
      // included, goes to GsonResponseBodyConverter.
      if (type instanceof Class) {
          if (type == String.class) {
              converter = new StringResponseBodyConverter();
          } else if (type == byte[].class) {
              converter = new BytesResponseBodyConverter();
          } else if (type == RawResponse.class) {
              converter = new RawResponseConverter();
          } else {
              TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
              converter = new GsonResponseBodyConverter<>(type, gson, adapter);
          }
      } else if (type instanceof GenericArrayType) {
          // Covers byte[] reached as a generic array type rather than a Class; arrays of any other
          // component type are refused.
          if (((GenericArrayType) type).getGenericComponentType() == byte.class) {
              converter = new BytesResponseBodyConverter();
          } else {
              throw new RuntimeException("Can not find response converter for " + type);
          }
      } else {
          throw new RuntimeException("Can not find response converter for " + type);
      }

      return converter;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    if (! (type instanceof Class)) {
        throw new RuntimeException("Can not find request converter for " + type);
    }

    Class clz = (Class)type;
    Converter converter;
    // float and double are not in isPrimitiveOrString, so those types are serialized by Gson.
    if (isPrimitiveOrString(clz)) {
        converter = new ToStringRequestBodyConverter<>();
    } else if (clz == CookieHeader.class) {
        converter = new ToStringRequestBodyConverter<>();
    } else {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        converter = new GsonRequestBodyConverter<>(gson, adapter);
    }
    return converter;
  }

    private boolean isPrimitiveOrString(Class<?> type) {
        return type == boolean.class || type == Boolean.class
                || type == byte.class || type == Byte.class
                || type == short.class || type == Short.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == char.class || type == Character.class
                || type == String.class;
    }
}

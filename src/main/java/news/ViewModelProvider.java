/*
 * Hands out view models kept in a store by key. The factory is called only when the store holds no
 * instance of the requested class under that key.
 */
package news;

import android.arch.lifecycle.ViewModel;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final Factory factory;
    private final ViewModelStore store;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    /**
     * The key is a fixed prefix plus the canonical name, so each class has a single default slot.
     * Local and anonymous classes have no canonical name and are rejected.
     */
    public <T extends ViewModel> T get(Class<T> modelClass){
        String canonicalName = modelClass.getCanonicalName();
        if(canonicalName == null){
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        return get(key,modelClass);
    }

    public <T extends ViewModel> T get(String key,Class<T> modelClass){
        ViewModel viewModel = store.get(key);
        // isInstance is false for null, so a missing entry, or one of another class, is replaced
        // by a new instance stored under the same key.
        if(!modelClass.isInstance(viewModel)){
            viewModel = factory.create(modelClass);
            store.put(key,viewModel);
        }
        return (T) viewModel;
    }
}

package news;

import android.arch.lifecycle.ViewModel;

import java.util.HashMap;

/**
 * Thin name for the lifecycle library's ViewModelStore, whose get and put are package-private
 * there: the same key to view model map, with the two members ViewModelProvider calls.
 */
public class ViewModelStore {

    private final HashMap<String, ViewModel> map = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        map.put(key, viewModel);
    }

    final ViewModel get(String key) {
        return map.get(key);
    }
}

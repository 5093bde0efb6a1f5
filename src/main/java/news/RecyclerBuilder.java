package news;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Sets up a RecyclerView with a grid layout and an adapter in one chain.
 */
public class RecyclerBuilder {

    public static class Builder {
        private RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;
        private int orientation = LinearLayoutManager.VERTICAL;
        private int spanCount = 1;

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * Gives the view a grid of spanCount columns (rows when horizontal) and the adapter.
         */
        public RecyclerView build(Context context) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, orientation, false));
            recyclerView.setAdapter(adapter);
            return recyclerView;
        }
    }
}

/*
 * Eager singleton that passes a URI, a view and options on to the shared ImageLoader.
 */
package news;

import android.widget.ImageView;

public class ImageDisplayer {

	private static ImageDisplayer instance = new ImageDisplayer();

	private ImageDisplayer() {

	}

	public static ImageDisplayer getInstance() {
		return instance;
	}
	
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, int defaultDrawableResourceId, int errorDrawableResourceId) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

}

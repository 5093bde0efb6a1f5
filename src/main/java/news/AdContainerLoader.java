/*
 * Loads ad templates for one placement, builds an ad container view for each on the main thread,
 * passes the views to an AdLoadListener, then polls each view every 500 ms until it is on screen
 * so its exposure can be reported. loadAdsWithOptions asks AdLoader for templates. Its callback
 * wraps the result and the close options in a Message and posts it to LoadHandler, which runs
 * handleLoaded on the main looper. handleLoaded builds the views, notifies the listener and queues
 * one MSG_CHECK per view. A check that finds its view not yet exposed queues a copy of itself,
 * until cancelChecks drops every pending check.
 */
package news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdContainerLoader {
	private static final int MSG_LOADED = 0;
	private static final int MSG_CHECK = 1;
	
    /**
     * The handler holds the loader only weakly, so pending delayed checks do not keep it
     * reachable. Messages that arrive after the loader is collected are dropped.
     */
    private final LoadHandler handler = new LoadHandler(this);
    private final Context context;
    private AdLoadListener listener;
    
    public interface AdLoadListener {
        void onAdsLoaded(int posId, List<ApullContainerBase> containers);
        void onAdsFailed(int posId);
    }
    
    /**
     * Bound to the main looper, so handleLoaded, the listener callbacks and the visibility checks
     * all run on the UI thread, whatever thread the load callback arrives on.
     */
    static class LoadHandler extends Handler {
        private final WeakReference<AdContainerLoader> ownerRef;

        public LoadHandler(AdContainerLoader owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<AdContainerLoader>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AdContainerLoader owner = ownerRef.get();
            if (owner != null) {
                handleMessage(owner, msg);
            }
        }

        private void handleMessage(AdContainerLoader owner, Message msg) {
            switch (msg.what) {
            case MSG_LOADED:
                // msg.obj is the inner Message built in the load callback: arg1 holds posId, obj
                // holds the template list, and its Bundle holds canClose and closeErrorRate.
                Message sub = (Message) msg.obj;
                int posId = sub.arg1;
                List<Template> data = (List<Template>) sub.obj;
                owner.handleLoaded(posId, sub.getData(), data);
                break;
            case MSG_CHECK:
                // A failed check queues a copy rather than msg itself, because the Looper recycles
                // the delivered message once handleMessage returns, and it cannot be sent again.
                if (!owner.exposeAdIfVisible((ApullContainerBase) msg.obj)) {
                    Message r = new Message();
                    r.copyFrom(msg);
                    sendMessageDelayed(r, 500);
                }
                break;
            default:
                break;
            }
        }
    }
    
	public AdContainerLoader(Context c, AdLoadListener l) {
        this.context = c;
        this.listener = l;
	}
	
	public void loadAds(final int posId, SceneParams sceneParams, String scenario) {
	    loadAdsWithOptions(posId, sceneParams, scenario, 0, 0.0f);
	}
	
	public void loadAdsWithOptions(final int posId, SceneParams sceneParams, final String scenario,
			final int canClose, final float closeErrorRate) {
		// Without scene params, or with a scene of zero or less, nothing is requested and the
		// listener gets neither callback.
		if (sceneParams == null || sceneParams.scene <= 0)
			return;
		AdLoader.loadAds(context, sceneParams, 0, scenario, 0, 0, null,
				new AdLoader.AdLoadCallback() {
					@Override
					public void onAdsLoaded(AdResponse response,
							List<Template> data, int fetchSize) {
						// The results are carried inside an inner Message so that posId, the list
						// and the close options travel together as the obj of one MSG_LOADED
						// message.
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("canClose", canClose);
						b.putFloat("closeErrorRate", closeErrorRate);
						msg.arg1 = posId;
						msg.obj = data;
						msg.setData(b);
						handler.obtainMessage(MSG_LOADED, msg).sendToTarget();
					}
				});
	}
	
    /**
     * Drops invalid templates, then turns each remaining one into a container and configures it
     * from the Bundle. A null or empty list after filtering is reported through onAdsFailed.
     */
    private void handleLoaded(int posId, Bundle data, List<Template> tmps) {
        try {
            ContainerFactory.removeInvalid(tmps);
            if (tmps != null && tmps.size() > 0) {
                List<ApullContainerBase> containers = new ArrayList<ApullContainerBase>();
                ApullContainerBase v;
                for (Template tmp : tmps) {
                    v = ContainerFactory.createContainer(context, tmp);
                    // A canClose of zero or less hides the ignore button. loadAds always passes 0,
                    // so its containers never show the button.
                    v.forceHideIgnoreButtonNotify(data.getInt("canClose") <= 0);
                    v.setIgnoreRate(data.getFloat("closeErrorRate"));
                    containers.add(v);
                }
                if (listener != null) {
                    listener.onAdsLoaded(posId, containers);
                }
                // Checks are queued only after the listener has received the views, so the first
                // check runs 500 ms after that handoff.
                scheduleVisibilityCheck(containers);
            } else {
                if (listener != null) {
                    listener.onAdsFailed(posId);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
            if (listener != null) {
                listener.onAdsFailed(posId);
            }
        }
    }
    
    private void scheduleVisibilityCheck(List<ApullContainerBase> containers) {
        for (ApullContainerBase c : containers) {
            Message msg = new Message();
            msg.what = MSG_CHECK;
            msg.obj = c;
            this.handler.sendMessageDelayed(msg, 500);
        }
    }
    
    private boolean exposeAdIfVisible(ApullContainerBase v) {
        if (v != null) {
            Template tmp = v.getTemplate();
            if (tmp != null && !tmp.viewed && isOnScreen(v)) {
                tmp.viewed = AdReporter2.reportExposure(context, tmp);
                return true;
            }
        }
        return false;
    }

    /**
     * If getLocationOnScreen throws, location stays {0, 0} and the view counts as off screen. Only
     * the top edge is tested: with a 1920 px screen, y = 0 or y = 1920 counts as not visible, and
     * y = 1 counts as visible.
     */
    private boolean isOnScreen(View v) {
        int[] location = new int[2];
        try {
            v.getLocationOnScreen(location);
        } catch (Exception e) {
        }
        return location[1] > 0 && location[1] < SdkConfig.getScreenHeight();
    }

    /**
     * Only MSG_CHECK messages are removed. A pending MSG_LOADED is still delivered and queues
     * fresh checks.
     */
    public void cancelChecks() {
        handler.removeMessages(MSG_CHECK);
    }
}

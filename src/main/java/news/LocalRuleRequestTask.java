/*
 * Picks the local ad templates that may be shown, off the calling thread: fetch reads the rules
 * from the request, keeps the ad of each rule that passes both checks, and hands the list to the
 * callback.
 */
package news;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地轮子请求任务
 */
public class LocalRuleRequestTask extends BackgroundTask {

	private final Context context;
	private final AdResponse request;
	private final LocalRuleCallback callback;

	public LocalRuleRequestTask(Context context, AdResponse request, LocalRuleCallback callback) {
		this.context = context.getApplicationContext();
		this.request = request;
		this.callback = callback;
	}

	public void start() {
		task = executor.submit(new Runnable() {
			@Override
			public void run() {
				fetch();
			}
		});
	}

	private void fetch() {
		long beginTime = System.currentTimeMillis();
		if (DEBUG) {
			Log.d("APULL_SDK_NETWORK", "RequestNetworkLocalRule fetch begin:" + beginTime);
		}

		// 本地轮子
		List<Template> rules = new ArrayList<Template>();
		// The request must also implement LocalRuleProvider, or this cast throws.
		List<AdRule> adRules = ((LocalRuleProvider) request).getRules();
		if (adRules != null && adRules.size() > 0) {
			for (AdRule r : adRules) {
				// RuleFactory.passesRule is checked first, so checkShow runs only for rules that
				// pass it; rules without an ad are skipped.
				if (RuleFactory.passesRule(r)) {
					if (r.checkShow(context)) {
						if (r.ad != null) {
							rules.add(r.ad);
						}
					}
				}
			}
		}

		long endTime = System.currentTimeMillis();
		if (DEBUG) {
			Log.d("APULL_SDK_NETWORK", "RequestNetworkLocalRule fetch time:" + (endTime - beginTime));
		}
		if (callback != null) {
			// The status is always KIND_A, even when no rule matched and the list is empty.
			callback.onResult(context, beginTime, endTime, request, rules, StatsLog.StatRecord.KIND_A);
		}
	}

	public interface LocalRuleCallback {
		void onResult(Context context, long beginTime, long endTime, AdResponse request, List<Template> rules, int status);
	}

}

/*
 * Turns the stored ad policy for a scene, subscene, position and keyword into one mixed list of
 * templates that is delivered through a ResponseListener. applyInternal expands each mix-policy
 * slot into candidate PolicyEntry objects and folds their source types into a request bit mask. It
 * then registers a PendingRequest in the shared pendingRequests map under a key built from those
 * four values and starts the ssp and local-rule loads. Loader callbacks arrive in
 * PullPolicyListener, which sets response bits and hands templates to matching entries.
 * checkResponses runs from scheduled tasks and after every callback, and answers a request once
 * all requested bits are in, 2500 ms after its first response, or 5000 ms after creation.
 */
package news;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PolicyApplier {
	/**
	 * Called once per answered request: with null when no usable policy exists, otherwise with a
	 * list that may be empty.
	 */
	public interface ResponseListener {
		void onResponse(List<Template> ms);
	}

	public static void apply(Context context, SceneParams params, int position,
			String keyword, ResponseListener listener) {
		// The listener is called on this thread when no policy applies, otherwise later from
		// checkResponses.
		applyInternal(context, params, position, keyword, false, listener);
	}

	private static void applyInternal(Context context, SceneParams params,
			int position, String keyword, boolean refresh,
			ResponseListener listener) {
		// PullPolicyListener rebuilds this key from each AdResponse, so responses reach this
		// request only through an exact key match.
		String key = KeyFormatter.formatTripleKeyWithSuffix(params.scene,
				params.subscene, position, keyword);
		// Dropping an earlier request with the same key means its listener is never called; only
		// the newest request for a key is answered.
		synchronized (pendingRequests) {
			pendingRequests.remove(key);
		}
		AdPolicy policy = PolicyConfig.findPolicy(key);
		if (policy == null || policy.mixAdPolicy == null
				|| policy.mixAdPolicy.size() <= 0) {
			// 策略里面没有混合广告配置，则直接返回
			listener.onResponse(null);
			// Nothing is registered or loaded in this case.
			return;
		}

		// 0-99
		// 根据这个随机数，和策略里面的各个信源区间
		// 决策出这个请求是否要执行
		int randomKey = new Random().nextInt(100);
		// randomKey is drawn fresh on each call and drives type 2 slots, while the bucket from
		// PolicyConfig drives type 3 slots against the same ranges.
		int buketKey = PolicyConfig.getBucket();

		// Keyed by slot index 0..n-1 with no gaps. collectResults and fillEntry walk it with
		// entries.get(i) for i below size(), which reaches every slot only while the keys stay
		// contiguous.
		SparseArray<List<PolicyEntry>> entries = new SparseArray<List<PolicyEntry>>();
		for (int j = 0; j < policy.mixAdPolicy.size(); j++) {
			List<PolicyEntry> ms = new ArrayList<PolicyEntry>();
			AdPolicy.MixPolicy mp = policy.mixAdPolicy.get(j);
			if (mp == null || mp.sources == null || mp.sources.size() <= 0) {
				// 空策略也占一个位置
				entries.put(j, ms);
				continue;
			}
			for (AdPolicy.PolicySource source : mp.sources) {
				// Type 1 takes every source whose type is 1 to 10, in list order; in every branch
				// other source types are skipped.
				if (mp.policyType == 1) {
					if (source.sourceType == 1) {
						ms.add(new PolicyEntry(1, 0));
					} else if (source.sourceType == 2) {
						ms.add(new PolicyEntry(2, 0));
					} else if (source.sourceType == 3) {
						ms.add(new PolicyEntry(3, 0));
					} else if (source.sourceType == 4) {
						ms.add(new PolicyEntry(4, 0));
					} else if (source.sourceType == 5) {
						ms.add(new PolicyEntry(5, 0));
					} else if (source.sourceType == 6) {
						ms.add(new PolicyEntry(6, 0));
					} else if (source.sourceType == 7) {
						ms.add(new PolicyEntry(7, 0));
					} else if (source.sourceType == 8) {
						ms.add(new PolicyEntry(8, 0));
					} else if (source.sourceType == 9) {
						ms.add(new PolicyEntry(9, 0));
					} else if (source.sourceType == 10) {
						ms.add(new PolicyEntry(10, 0));
					}
				} else if (mp.policyType == 2) {
					if (source.sourceType == 1 && randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(1, 0));
					} else if (source.sourceType == 2
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(2, 0));
					} else if (source.sourceType == 3
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(3, 0));
					} else if (source.sourceType == 4
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(4, 0));
					} else if (source.sourceType == 5
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(5, 0));
					} else if (source.sourceType == 6
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(6, 0));
					} else if (source.sourceType == 7
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(7, 0));
					} else if (source.sourceType == 8
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(8, 0));
					} else if (source.sourceType == 9
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(9, 0));
					} else if (source.sourceType == 10
							&& randomKey >= source.policyBegin
							&& randomKey < source.policyEnd) {
						ms.add(new PolicyEntry(10, 0));
					}
				} else if (mp.policyType == 3) {
					if (source.sourceType == 1 && buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(1, 0));
					} else if (source.sourceType == 2
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(2, 0));
					} else if (source.sourceType == 3
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(3, 0));
					} else if (source.sourceType == 4
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(4, 0));
					} else if (source.sourceType == 5
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(5, 0));
					} else if (source.sourceType == 6
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(6, 0));
					} else if (source.sourceType == 7
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(7, 0));
					} else if (source.sourceType == 8
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(8, 0));
					} else if (source.sourceType == 9
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(9, 0));
					} else if (source.sourceType == 10
							&& buketKey >= source.policyBegin
							&& buketKey < source.policyEnd) {
						ms.add(new PolicyEntry(10, 0));
					}
				} else if (mp.policyType == 4) {
					if (source.sourceType == 1) {
						ms.add(new PolicyEntry(1, source.policy));
					} else if (source.sourceType == 2) {
						ms.add(new PolicyEntry(2, source.policy));
					} else if (source.sourceType == 3) {
						ms.add(new PolicyEntry(3, source.policy));
					} else if (source.sourceType == 4) {
						ms.add(new PolicyEntry(4, source.policy));
					} else if (source.sourceType == 5) {
						ms.add(new PolicyEntry(5, source.policy));
					} else if (source.sourceType == 6) {
						ms.add(new PolicyEntry(6, source.policy));
					} else if (source.sourceType == 7) {
						ms.add(new PolicyEntry(7, source.policy));
					} else if (source.sourceType == 8) {
						ms.add(new PolicyEntry(8, source.policy));
					} else if (source.sourceType == 9) {
						ms.add(new PolicyEntry(9, source.policy));
					} else if (source.sourceType == 10) {
						ms.add(new PolicyEntry(10, source.policy));
					}
				}
			}
			entries.put(j, ms);
		}

		int newsCnt = 0;
		int sspCnt = 0;
		int mvCnt = 0;
		int ttCnt = 0;
		int gdtCnt = 0;
		int adxCnt = 0;
		int sspSplashCnt = 0;
		int gdtSplashCnt = 0;
		int adxSplashCnt = 0;
		int localRuleCnt = 0;
		int requestMask = 0;
		// Each source type sets bit (type - 1) of requestMask, from 0x01 for type 1 to 0x200 for
		// type 10; a slot with ssp plus a slot with local rule gives 0x202. The counters feed the
		// debug log, and sspCnt and localRuleCnt also decide which loads start below.
		for (int i = 0; i < entries.size(); i++) {
			List<PolicyEntry> ms = entries.get(i);
			if (ms == null || ms.size() <= 0) {
				continue;
			}
			for (PolicyEntry m : ms) {
				if (m.sourceType == 1) {
					newsCnt++;
					requestMask |= 0x01;
				} else if (m.sourceType == 2) {
					sspCnt++;
					requestMask |= 0x02;
				} else if (m.sourceType == 3) {
					mvCnt++;
					requestMask |= 0x04;
				} else if (m.sourceType == 4) {
					ttCnt++;
					requestMask |= 0x08;
				} else if (m.sourceType == 5) {
					gdtCnt++;
					requestMask |= 0x10;
				} else if (m.sourceType == 6) {
					adxCnt++;
					requestMask |= 0x20;
				} else if (m.sourceType == 7) {
					sspSplashCnt++;
					requestMask |= 0x40;
				} else if (m.sourceType == 8) {
					gdtSplashCnt++;
					requestMask |= 0x80;
				} else if (m.sourceType == 9) {
					adxSplashCnt++;
					requestMask |= 0x100;
				} else if (m.sourceType == 10) {
					localRuleCnt++;
					requestMask |= 0x200;
				}
			}
		}

		// 保存请求
		synchronized (pendingRequests) {
			// Stored before any load starts, so a callback that arrives quickly finds it. The
			// first check runs 300 ms later; when requestMask is 0 because every slot is empty,
			// that check finds it equal to responseMask and answers with an empty list.
			PendingRequest pending = new PendingRequest(2500, 300,
					System.currentTimeMillis(), requestMask, entries, listener);
			pendingRequests.put(key, pending);
			scheduler.schedule(new ResponseCheckTask(),
					pending.checkIntervalMs, TimeUnit.MILLISECONDS);
		}
		if (DEBUG) {
			Log.d("PolicyApply", "request randomKey:" + randomKey);
			Log.d("PolicyApply", "request buketKey:" + buketKey);
			Log.d("PolicyApply", "request requestMask:" + requestMask);
			Log.d("PolicyApply", "request newsCount:" + newsCnt);
			Log.d("PolicyApply", "request sspCount:" + sspCnt);
			Log.d("PolicyApply", "request mvCount:" + mvCnt);
			Log.d("PolicyApply", "request ttCount:" + ttCnt);
			Log.d("PolicyApply", "request gdtCount:" + gdtCnt);
			Log.d("PolicyApply", "request adxCount:" + adxCnt);
			Log.d("PolicyApply", "request sspSplashCount:" + sspSplashCnt);
			Log.d("PolicyApply", "request gdtSplashCount:" + gdtSplashCnt);
			Log.d("PolicyApply", "request adxSplashCount:" + adxSplashCnt);
			Log.d("PolicyApply", "request localRuleCount:" + localRuleCnt);
		}

		// 发送请求
		if (sspCnt > 0) {
			// Only sources 2 and 10 are loaded from here. sspCnt asks for as many ssp ads as there
			// are ssp entries across all slots, and both loads report back through the shared
			// PullPolicyListener.
			AdLoader.loadAds(context, params, position, keyword, sspCnt,
					2, null, PolicyApplier.listener);
		}
		if (localRuleCnt > 0) {
			AdLoader.loadAdList(context, params, position, keyword,
					PolicyApplier.listener);
		}
	}

	private static final boolean DEBUG = SdkConfig.isDebug();
	private static final PullPolicyListener listener = new PullPolicyListener();
	/**
	 * Shared by calling threads, scheduler threads and loader callbacks; applyInternal and
	 * checkResponses change it only inside synchronized (pendingRequests).
	 */
	private static final Map<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();
	/**
	 * Runs the chained ResponseCheckTask instances; each task checks every pending request, not
	 * only the one that scheduled it.
	 */
	private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(
			3);

	static class ResponseCheckTask implements Runnable {
		@Override
		public void run() {
			checkResponses();
		}
	}

	/**
	 * Runs under the map lock and tests in order: 5000 ms since creation, then every requested bit
	 * answered, then 2500 ms since the first response. Math.abs makes a clock jump in either
	 * direction count as elapsed time. A request still waiting schedules one more check after its
	 * interval, so each waiting request keeps its own chain of checks going until it is answered.
	 */
	private static void checkResponses() {
		if (DEBUG) {
			Log.d("PolicyApply", "ResponseCheck");
		}
		synchronized (pendingRequests) {
			Iterator<Map.Entry<String, PendingRequest>> iterator = pendingRequests
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, PendingRequest> item = iterator.next();
				PendingRequest pending = item.getValue();
				long now = System.currentTimeMillis();
				if (Math.abs(now - pending.createTime) > 5000) {
					iterator.remove();
					// respond, and so the listener, runs with the lock held and this iteration
					// open, so a listener must not call apply from onResponse on this thread,
					// since apply changes pendingRequests.
					respond(pending);
					if (DEBUG) {
						Log.d("PolicyApply", "ResponseCheck timeout");
					}
				} else if (pending.requestMask == pending.responseMask) {
					iterator.remove();
					respond(pending);
					if (DEBUG) {
						Log.d("PolicyApply", "ResponseCheck check 1");
					}
				} else if (pending.lastResponseTime != 0
						&& Math.abs(now - pending.lastResponseTime) > pending.timeoutMs) {
					if (DEBUG) {
						Log.d("PolicyApply", "ResponseCheck check 2");
					}
					iterator.remove();
					respond(pending);
				} else {
					if (DEBUG) {
						Log.d("PolicyApply", "ResponseCheck check 2");
					}
					scheduler.schedule(new ResponseCheckTask(),
							pending.checkIntervalMs, TimeUnit.MILLISECONDS);
				}
			}
		}
	}

	/**
	 * The request has already left the map when this runs, so each request is answered at most
	 * once. The list passed on is never null but may be empty.
	 */
	private static void respond(PendingRequest pending) {
		if (DEBUG) {
			Log.d("PolicyApply", "ResponseByPolicy");
		}
		List<Template> ms = pending.collectResults();
		if (DEBUG) {
			Log.d("PolicyApply", "ResponseByPolicy requestMask:"
					+ pending.requestMask);
			Log.d("PolicyApply", "ResponseByPolicy responseMask:"
					+ pending.responseMask);
			Log.d("PolicyApply", "ResponseByPolicy responseSize:" + ms.size());
		}
		pending.callback.onResponse(ms);
	}

	/**
	 * A single instance serves every request; each response is matched back by rebuilding the key
	 * from its scene params, action and channel.
	 */
	static class PullPolicyListener implements AdLoader.AdLoadCallback {
		private PullPolicyListener() {
		}

		@Override
		public void onAdsLoaded(AdResponse resp, List<Template> ms, int noads) {
			if (DEBUG) {
				Log.d("PolicyApply", "ApullPolicyLinstener onResponse");
			}
			int scene = resp.sceneParams.scene;
			int subscene = resp.sceneParams.subscene;
			int position = resp.action;
			String keyword = resp.channel;
			int source = resp.sourceType;
			if (DEBUG && ms != null) {
				Log.d("PolicyApply", "ApullPolicyLinstener onResponse "
						+ sourceName(source) + " size:" + ms.size());
			}
			String key = KeyFormatter.formatTripleKeyWithSuffix(scene,
					subscene, position, keyword);
			// Read without the lock. A response with no pending request for its key, because it
			// was answered, replaced or never registered, only triggers the check below.
			PendingRequest pending = pendingRequests.get(key);
			if (pending != null) {
				// Only the first response stamps the time, so the 2500 ms window runs from the
				// earliest arrival.
				if (pending.lastResponseTime == 0) {
					pending.lastResponseTime = System.currentTimeMillis();
				}
				// Each source sets the bit applyInternal used for it. Sources 1 and 4 set none, so
				// a request whose mask includes them ends only through the time limits.
				if (source == 2) {
					pending.responseMask |= 0x02;
				} else if (source == 3) {
					pending.responseMask |= 0x04;
				} else if (source == 5) {
					pending.responseMask |= 0x10;
				} else if (source == 6) {
					pending.responseMask |= 0x20;
				} else if (source == 7) {
					pending.responseMask |= 0x40;
				} else if (source == 8) {
					pending.responseMask |= 0x80;
				} else if (source == 9) {
					pending.responseMask |= 0x100;
				} else if (source == 10) {
					pending.responseMask |= 0x200;
				}
				pending.fillResults(source, ms);
			}
			// Checking at once answers a request as soon as its last source arrives, without
			// waiting for the next scheduled check.
			checkResponses();
		}
	}

	/**
	 * Debug label for a source type; values outside 1 to 10 give none.
	 */
	static String sourceName(int source) {
		String tmp = "none";
		if (source == 1) {
			tmp = "news";
		} else if (source == 2) {
			tmp = "ssp";
		} else if (source == 3) {
			tmp = "mv";
		} else if (source == 4) {
			tmp = "tt";
		} else if (source == 5) {
			tmp = "gdt";
		} else if (source == 6) {
			tmp = "adx";
		} else if (source == 7) {
			tmp = "ssp_splash";
		} else if (source == 8) {
			tmp = "gdt_splash";
		} else if (source == 9) {
			tmp = "adx_splash";
		} else if (source == 10) {
			tmp = "local_rule";
		}
		return tmp;
	}

	/**
	 * A candidate source in one slot: value carries the weight in type 4 slots and 0 otherwise,
	 * and fillEntry sets result at most once.
	 */
	static class PolicyEntry {
		public final int sourceType;
		public final int value;
		public Template result;

		PolicyEntry(int sourceType, int value) {
			this.sourceType = sourceType;
			this.value = value;
		}
	}

	/**
	 * State of one outstanding apply call. timeoutMs counts from the first response,
	 * checkIntervalMs is the delay between checks, and createTime anchors the 5000 ms limit.
	 * responseMask and lastResponseTime are written by loader callbacks and read by
	 * checkResponses.
	 */
	static class PendingRequest {

		final int timeoutMs;
		final int checkIntervalMs;
		final long createTime;
		final int requestMask;
		final SparseArray<List<PolicyEntry>> entries;
		final ResponseListener callback;
		int responseMask = 0;
		long lastResponseTime;

		PendingRequest(int timeout, int checkInterval, long createTime,
				int requestMask, SparseArray<List<PolicyEntry>> entries,
				ResponseListener callback) {
			this.timeoutMs = timeout;
			this.checkIntervalMs = checkInterval;
			this.createTime = createTime;
			this.requestMask = requestMask;
			this.entries = entries;
			this.callback = callback;
		}

		/**
		 * Each template claims one free entry of the same source type; templates left over once no
		 * free entry remains are dropped.
		 */
		void fillResults(int sourceType, List<Template> templateList) {
			for (Template t : templateList) {
				fillEntry(sourceType, t);
			}
		}

		/**
		 * Picks one entry per slot in slot order and keeps the filled ones. An unfilled pick is
		 * skipped unless its source is 1 or 4, which ends the list there. For slots [ssp filled,
		 * news empty, ssp filled] only the first template is returned; for [ssp empty, ssp filled]
		 * the second one is.
		 */
		List<Template> collectResults() {
			List<PolicyEntry> collected = new ArrayList<PolicyEntry>();
			for (int i = 0; i < entries.size(); i++) {
				List<PolicyEntry> ms = entries.get(i);
				PolicyEntry entry = pickEntry(ms);
				if (entry != null) {
					collected.add(entry);
				}
			}
			List<Template> results = new ArrayList<Template>();
			for (PolicyEntry e : collected) {
				if (e.result != null) {
					results.add(e.result);
				} else if (e.sourceType == 1 || e.sourceType == 4) {
					break;
				}
			}
			// index is set to the position in the returned list, so skipped slots leave no gaps:
			// the second case above gets index 0.
			if (results != null && results.size() > 0) {
				for (int i = 0; i < results.size(); i++) {
					results.get(i).index = i;
				}
			}
			return results;
		}

		/**
		 * Returns the first entry that has a result, or else the first entry, so an unfilled slot
		 * still reports its source type; returns null only for an empty list. In a type 4 slot the
		 * highest-weight source with a result wins.
		 */
		private PolicyEntry pickEntry(List<PolicyEntry> ms) {
			PolicyEntry entry = null;
			if (ms != null && ms.size() > 0) {
				for (PolicyEntry m : ms) {
					if (entry == null) {
						entry = m;
					}
					if (m.result != null) {
						entry = m;
						break;
					}
				}
			}
			return entry;
		}

		/**
		 * Scans slots in index order and entries in list order, so earlier slots fill first. Three
		 * ssp templates for two slots with one ssp entry each go to slot 0 and slot 1, and the
		 * third is dropped.
		 */
		private void fillEntry(int sourceType, Template m) {
			for (int i = 0; i < entries.size(); i++) {
				List<PolicyEntry> ms = entries.get(i);
				if (ms != null && ms.size() > 0) {
					for (PolicyEntry e : ms) {
						if (e.sourceType == sourceType && e.result == null) {
							e.result = m;
							return;
						}
					}
				}
			}
		}
	}
}

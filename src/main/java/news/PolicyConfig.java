/*
 * Holds ad policies in memory, keyed by a scene/subscene/action/channel string, and answers
 * lookups by key prefix. init first loads the policies saved in preferences, then refresh may
 * start a network fetch. When that fetch returns with KIND_A, savePolicies replaces the in-memory
 * set and writes each policy back to preferences. An allow list, when non-empty, decides which
 * policies are kept; otherwise a block list rejects keys. Both filters match the key without the
 * channel. getBucket gives a stable value in 0..99, persisted per SDK version.
 */
package news;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class PolicyConfig {
    private final static boolean DEBUG = SdkConfig.isDebug();
    /**
     * Filled from saved and fetched policies; keyed by the channel-suffixed key, which findPolicy
     * treats as a prefix.
     */
    private static Map<String,AdPolicy> policiesByPrefix = new ConcurrentHashMap<>();
    private static Map<String,AdPolicy> otherPolicies = new ConcurrentHashMap<>();
    /**
     * When this map is non-empty, only these channel-less keys are kept and blockedKeys is
     * ignored.
     */
    private static Map<String,Integer>  allowedKeys = new ConcurrentHashMap<>();
    private static Map<String,Integer>  blockedKeys = new ConcurrentHashMap<>();
    /**
     * -1 means not yet resolved in this process.
     */
    private static int bucket = -1;

	public static void init(Context context) {
        if (DEBUG) {
            Log.d("PolicyConfig", "init");
        }
		// refresh only submits a background fetch, so loadPolicies below normally fills the map
		// first; a later successful fetch clears and replaces it.
		refresh(true);
        loadPolicies();
	}

	public static AdPolicy findPolicy(String key) {
        // ConcurrentHashMap iteration order is unspecified, so if several stored keys are prefixes
        // of the given key, which one wins is not fixed.
        for (Map.Entry<String, AdPolicy> entry : policiesByPrefix.entrySet()) {
            String temp = entry.getKey();
            // Empty keys are skipped, since an empty prefix would match every lookup.
            if (!TextUtils.isEmpty(temp)) {
                if (key.startsWith(temp)) {
                    return entry.getValue();
                }
            }
        }
        for (Map.Entry<String, AdPolicy> entry : otherPolicies.entrySet()) {
            String temp = entry.getKey();
            if (!TextUtils.isEmpty(temp)) {
                if (key.startsWith(temp)) {
                    return entry.getValue();
                }
            }
        }
		return null;
	}

	public static int getBucket() {
        if (bucket < 0) {
            // The persisted value is reused first, so the bucket stays the same across launches
            // for one SDK version.
            bucket = PolicyStatus.getBucketKey(SdkConfig.getContext());
            if (bucket < 0) {
                String mid = SdkConfig.getMid();
                if (!TextUtils.isEmpty(mid)) {
                    byte[] midBytes = HexUtil.hexToBytes(mid);
                    // The mid is read as hex, turned into a long and reduced mod 100; a long of
                    // 12345 gives bucket 45.
                    bucket = (int) (Math.abs(HexUtil.bytesToLong(midBytes)) % 100L);
                } else {
                    // Without a mid, a random bucket in 0..99 is drawn once and then persisted
                    // below.
                    bucket = new Random().nextInt(100);
                }
                PolicyStatus.setBucketKey(SdkConfig.getContext(), bucket);
            }
        }
        return bucket;
	}

    private static void loadPolicies() {
        // Only the in-memory map is cleared; the saved preference entries stay as they are.
        policiesByPrefix.clear();
        List<String> policyList = PolicyStatusPref.loadPolicyList(SdkConfig.getContext());
        if (policyList != null && policyList.size() > 0) {
            for (String str : policyList) {
                AdPolicy policy = AdPolicy.parse(str);
                if (policy != null) {
                    String keyWithChannel = KeyFormatter.formatTripleKeyWithSuffix(policy.scene, policy.subscene, policy.action, policy.channel);
                    String keyWithoutChannel = KeyFormatter.formatTripleKey(policy.scene, policy.subscene, policy.action);
                    if (allowedKeys.size() > 0) {
                        if (allowedKeys.containsKey(keyWithoutChannel)) {
                            policiesByPrefix.put(keyWithChannel, policy);
                        }
                    } else if (!blockedKeys.containsKey(keyWithoutChannel)) {
                        policiesByPrefix.put(keyWithChannel, policy);
                    }
                }
            }
        }
    }

    private static void savePolicies(List<AdPolicy> policies, List<AttachmentInfo> attachmentInfos) {
        policiesByPrefix.clear();
        if (policies != null && policies.size() > 0) {
            for (AdPolicy policy : policies) {
                if (policy != null) {
                    // Preferences store each policy under the key without the channel, so two
                    // policies that differ only by channel overwrite each other on disk but not in
                    // memory.
                    String key = KeyFormatter.formatTripleKey(policy.scene, policy.subscene, policy.action);
                    String keyWithChannel = KeyFormatter.formatTripleKeyWithSuffix(policy.scene, policy.subscene, policy.action, policy.channel);
                    if (allowedKeys.size() > 0) {
                        if (allowedKeys.containsKey(key)) {
                            policiesByPrefix.put(keyWithChannel, policy);
                            // Each accepted policy is written as its JSON, which loadPolicies
                            // parses again on the next init.
                            PolicyStatusPref.savePolicy(SdkConfig.getContext(), key, AdPolicy.toJsonString(policy));
                        }
                    } else if (!blockedKeys.containsKey(key)) {
                        policiesByPrefix.put(keyWithChannel, policy);
                        PolicyStatusPref.savePolicy(SdkConfig.getContext(), key, AdPolicy.toJsonString(policy));
                    }
                }
            }
        }
    }

	public static void refresh(boolean checkTime) {
		long currentTime = System.currentTimeMillis();
		if (checkTime) {
			// When nothing was stored, lastQueryTime is 0, so the difference exceeds the limit and
			// a fetch starts.
			long lastQueryTime = PolicyStatus.getLastQueryTime(SdkConfig.getContext());
			// abs also lets a clock set backwards trigger a fetch once the gap is large enough.
			long diff = Math.abs(currentTime - lastQueryTime);
            // 21,600,000 ms is six hours.
            if (diff > 21600000/*6*60*60*1000*/) {
                // The time is recorded before the fetch, so a failed fetch also waits out the next
                // six hours.
                PolicyStatus.setLastQueryTime(SdkConfig.getContext(), currentTime);
                PolicyFetcher.fetchPolicies(SdkConfig.getContext(), new PolicyFetcher.PolicyCallback() {
                    @Override
                    public void onPoliciesLoaded(List<AdPolicy> policies, List<AttachmentInfo> attachmentInfos, int status) {
                        // Only a KIND_A result replaces the policies; other kinds leave the
                        // current map untouched.
                        if (status == StatsLog.StatRecord.KIND_A) {
                            savePolicies(policies, attachmentInfos);
                        }
                    }
                });
            }
        } else {
            // Without the time check, a fetch starts on every call and still resets the timer.
            PolicyStatus.setLastQueryTime(SdkConfig.getContext(), currentTime);
            PolicyFetcher.fetchPolicies(SdkConfig.getContext(), new PolicyFetcher.PolicyCallback() {
                @Override
                public void onPoliciesLoaded(List<AdPolicy> policies, List<AttachmentInfo> attachmentInfos, int status) {
                    if (status == StatsLog.StatRecord.KIND_A) {
                        savePolicies(policies, attachmentInfos);
                    }
                }
            });
        }
	}
}

package news;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RuleFactory {
    private static final boolean DEBUG = SdkConfig.isDebug();
    /**
     * Filled by putRules as policies are read; a key with no entry makes getRules throw on the null
     * list.
     */
    private static final Map<String, List<AdRule>> rulesByKey = new ConcurrentHashMap<String, List<AdRule>>();
    private static ExpressionEngine expressionEngine = new ExpressionEngine();

    public static List<AdRule> getRules(int sceneId, int channelId, int pageId, String sceneTag) {
        String key = KeyFormatter.formatTripleKeyWithSuffix(sceneId, channelId, pageId, sceneTag);
        List<AdRule> rules = rulesByKey.get(key);
        // The stored list is sorted in place, so every caller shares the same list in ascending
        // priority order.
        Collections.sort(rules, AdRule.BY_PRIORITY);
        return rules;
    }

    /**
     * Takes the local rules a policy brings: each {"expression": rule text, "priority": n, "ad": an
     * ad answer as the SSP endpoint gives it}, the ad being the first template built from that
     * answer for the policy's scene. They are kept under the policy's scene, subscene, action and
     * channel, the key the local-rule load asks with; a policy without rules keeps an empty list.
     */
    static void putRules(AdPolicy policy) {
        SceneParams params = new SceneParams();
        params.scene = policy.scene;
        params.subscene = policy.subscene;
        AdResponse request = AdRequestFactory.create(params, policy.action, policy.channel, 1, 10);
        List<AdRule> rules = new ArrayList<AdRule>();
        for (JSONObject item : JsonUtil.toList(policy.rules)) {
            AdRule rule = new AdRule();
            rule.sceneType = policy.scene;
            rule.channelId = policy.subscene;
            rule.pageIndex = policy.action;
            rule.sceneKey = policy.channel;
            rule.ruleIndex = rules.size();
            rule.priority = item.optInt("priority");
            rule.expression = item.optString("expression");
            List<Template> ads = TemplateBuilder.buildTemplates(SdkConfig.getContext(), 0, 0, request, String.valueOf(item.optJSONObject("ad")));
            rule.ad = ads != null && ads.size() > 0 ? ads.get(0) : null;
            rules.add(rule);
        }
        rulesByKey.put(KeyFormatter.formatTripleKeyWithSuffix(policy.scene, policy.subscene, policy.action, policy.channel), rules);
    }

    public static boolean passesRule(AdRule rule) {
        Object result = null;
        try {
            // Any evaluation error leaves result null, which counts as a pass below.
            result = expressionEngine.evaluate(rule.expression, false);
        } catch (Exception e) {
            if(DEBUG) Log.e("RuleFactory", "e:" + e);
        }
        if(DEBUG) Log.d("RuleFactory", rule.expression + " -----> " + result);
        // 非布尔结果视为通过
        return result instanceof Boolean ? (Boolean) result : true;
    }
}

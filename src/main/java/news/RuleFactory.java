package news;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleFactory {
    private static final boolean DEBUG = SdkConfig.isDebug();
    /**
     * This map is only read in the code here; a key with no entry makes getRules throw on the null
     * list.
     */
    private static final Map<String, List<AdRule>> rulesByKey = new HashMap<String, List<AdRule>>();
    private static ExpressionEngine expressionEngine = new ExpressionEngine();

    public static List<AdRule> getRules(int sceneId, int channelId, int pageId, String sceneTag) {
        String key = KeyFormatter.formatTripleKeyWithSuffix(sceneId, channelId, pageId, sceneTag);
        List<AdRule> rules = rulesByKey.get(key);
        // The stored list is sorted in place, so every caller shares the same list in ascending
        // priority order.
        Collections.sort(rules, AdRule.BY_PRIORITY);
        return rules;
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

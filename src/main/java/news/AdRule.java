/*
 * Holds one local ad rule: an ad template with a priority, an expression and optional
 * show-frequency limits. BY_PRIORITY orders rules from the lowest priority value up. checkShow
 * reads the stored show count and last show time to decide whether the ad may show now.
 */
package news;

import android.content.Context;

import java.util.Comparator;

public class AdRule {

    /**
     * Sorts in ascending order: rules with priorities 3 and 1 come out as 1 then 3.
     */
    public static final Comparator<AdRule> BY_PRIORITY = new Comparator<AdRule>() {
        @Override
        public int compare(AdRule lhs, AdRule rhs) {
            return comparePriority(lhs, rhs);
        }

        public int comparePriority(AdRule lhs, AdRule rhs) {
            return lhs.priority - rhs.priority;
        }
    };

    public String sceneKey;
    public int sceneType;
    public int channelId;
    public int pageIndex;
    public int ruleIndex;
    public Template ad;
    public int priority;
    public String expression;
    public ShowFrequency frequency;

    public boolean checkShow(Context context) {
        if (this.frequency != null) {
            // Appending ruleIndex gives each rule in the same scene its own counters; for example,
            // rule 2 uses the scene key followed by "2".
            String ruleKey = KeyFormatter.formatTripleKeyWithSuffix(sceneType, channelId, pageIndex, sceneKey);
            ruleKey = ruleKey + ruleIndex;
            long now = System.currentTimeMillis();
            int showTimes = RuleStatusStore.getShowTimes(context, ruleKey);
            long lastShowTm = RuleStatusStore.getLastShowTime(context, ruleKey);
            // The stored time defaults to 0 when unset, so a rule that has never been shown lands
            // in the reset branch. Taking abs means a stored time in the future is also measured
            // as a distance.
            long timeElapsed = Math.abs(now - lastShowTm);
            // With min 60000, reset 3600000 and max 3: an elapsed time of 30000 is refused; 120000
            // is allowed while showTimes is below 3; anything over 3600000 zeroes the count and is
            // allowed.
            if (timeElapsed <= this.frequency.minIntervalMs) {
                return false;
            } else if (timeElapsed > this.frequency.minIntervalMs && timeElapsed <= this.frequency.resetAfterMs) {

                if (showTimes < frequency.maxShowTimes) {
                    return true;
                }
                return false;
            } else if (timeElapsed > this.frequency.resetAfterMs) {
                RuleStatusStore.setShowTimes(context, ruleKey, 0);
                return true;
            }
        }
        // A rule with no frequency limits may always be shown.
        return true;
    }
}

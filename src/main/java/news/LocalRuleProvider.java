package news;

import java.util.List;

/**
 * A load answered from local rules instead of the network.
 */
public interface LocalRuleProvider {
    List<AdRule> getRules();
}

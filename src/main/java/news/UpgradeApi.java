package news;

import rx.Observable;

/**
 * Retrofit-style endpoint for the version check.
 */
public interface UpgradeApi {
    @bth(a = "int/checkversion")
    Observable<UpgradeInfo> checkVersion();
}

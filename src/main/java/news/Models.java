/*
 * Holds event marker classes with no payload, plus Result, which pairs an UpgradeInfo with a
 * message; Result's final fields are set only by its constructor.
 */
package news;

public class Models {
    public static class UserEvent {}

    public static class Result {
        public final UpgradeInfo result;
        public final String message;
        public Result(UpgradeInfo result, String message) {
            this.result = result;
            this.message = message;
        }
    }

    public static class SessionEvent {}

    public static class AccountEvent {}

    public static class ProfileEvent {}

    public static class AuthEvent {}

    public static class LoginEvent {}

    public static class LogoutEvent {}

    public static class UserInfoUpdatedEvent {}

    public static class FetchFailed {}
}

/*
 * Account data handed to EventsReceiver.onLoginSuccess. The id, token and username are fixed at
 * construction, while the real-name flag and age can be changed later through setters.
 */
package com.valmelor.gamesdk;

import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public class UserToken {

    private final String userId;
    private final String token;
    private final String username;
    private boolean isRealnameAuth;
    private int age;

    /**
     * Short form for accounts without real-name data: delegates with the flag set to false and age
     * 0.
     */
    public UserToken(String userId, String token, String username) {
       this(userId, token, username, false, 0);
    }

    @RequireSdkApi(version = 103)
    public UserToken(String userId, String token, String username, boolean isRealnameAuth, int age) {
        this.userId = userId;
        this.token = token;
        this.username = username;
        this.isRealnameAuth = isRealnameAuth;
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isRealnameAuth() {
        return isRealnameAuth;
    }

    /**
     * Age and the real-name flag aren't linked; setting one leaves the other unchanged.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setRealnameAuth(boolean realnameAuth) {
        isRealnameAuth = realnameAuth;
    }

    @NotNull
    @Override
    public String toString() {
        return "UserToken{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", isRealnameAuth=" + isRealnameAuth +
                ", age=" + age +
                '}';
    }
}

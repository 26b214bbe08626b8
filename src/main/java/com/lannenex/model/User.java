/*
 * Gives typed accessors to user profile and social-login fields, each stored in the inherited
 * PropertyCollection map under a fixed short key such as "fn", "ln" or "fb_id". Getters return
 * null for unset keys. Because they cast to String, a value of another type placed under the same
 * key with setFieldValue throws ClassCastException.
 */
package com.lannenex.model;

public class User extends PropertyCollection{

    public String getFacebookId() {
        return (String) getFieldValue("fb_id");
    }

    public void setFacebookId(String facebookId) {
        setFieldValue("fb_id", facebookId);
    }

    public String getEmail() {
        return (String) getFieldValue("email");
    }

    public void setEmail(String email) {
        setFieldValue("email", email);
    }

    public void setFacebookAuthToken(String token) {
        setFieldValue("fb_auth_token",token);
    }

    public String getFacebookAuthToken() {
        // Unlike the other getters, this converts any stored type with toString, so a token stored
        // as a number still reads back as a String.
        Object fbAuthToken = getFieldValue("fb_auth_token");
        return(fbAuthToken != null) ? fbAuthToken.toString(): null;
    }

    public String getFirstName() {
        return (String) getFieldValue("fn");
    }

    public void setFirstName(String firstName) {
        setFieldValue("fn",firstName);
    }

    public String getLastName() {
        return (String) getFieldValue("ln");
    }

    public void setLastName(String lastName) {
        setFieldValue("ln",lastName);
    }

    public String getFacebookUserName() {
        return (String) getFieldValue("fb_username");
    }

    public void setFacebookUserName(String facebookUserName) {
        setFieldValue("fb_username",facebookUserName);
    }

    public String getTwitterHandle() {
        return (String) getFieldValue("twitter_handle");
    }

    public void setTwitterHandle(String twitterHandle) {
        setFieldValue("twitter_handle",twitterHandle);
    }

    public String getTwitterAccessToken() {
        return (String) getFieldValue("twitter_access_token");
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        setFieldValue("twitter_access_token",twitterAccessToken);
    }

    public String getTwitterSecret() {
        return (String) getFieldValue("twitter_secret");
    }

    public void setTwitterSecret(String twitterSecret) {
        setFieldValue("twitter_secret",twitterSecret);
    }

    public String getTwitterId() {
        return (String) getFieldValue("twitter_id");
    }

    public void setTwitterId(String twitterId) {
        setFieldValue("twitter_id",twitterId);
    }

    public String getFacebookName() {
        return (String) getFieldValue("fb_name");
    }

    public void setFacebookName(String facebookName) {
        setFieldValue("fb_name",facebookName);
    }
}

/*
 * Carries the four strings of an upload-token reply, each bound to its JSON key by
 * @SerializedName: a domain, a token and two upload URLs. The copy constructor copies the
 * references, which is enough because String is immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class QiniuTokenResponse {

  public QiniuTokenResponse() {
  }

  /**
   * Calls getters on the argument straight away, so a null argument throws NullPointerException.
   */
  public QiniuTokenResponse(QiniuTokenResponse other) {
    this.domain = other.getDomain();
    this.httpsUploadUrl = other.getHttpsUploadUrl();
    this.token = other.getToken();
    this.uploadUrl = other.getUploadUrl();
  }

  // Member Variables

  @SerializedName("domain")
  private String domain;
  /**
   * https_upload_url and upload_url are kept as two separate fields. Nothing here chooses between
   * them, so the caller picks which one to use.
   */
  @SerializedName("https_upload_url")
  private String httpsUploadUrl;
  @SerializedName("token")
  private String token;
  @SerializedName("upload_url")
  private String uploadUrl;

  // Getters and Setters

  public String getDomain() {
    return domain;
  }

  public String getHttpsUploadUrl() {
    return httpsUploadUrl;
  }

  public String getToken() {
    return token;
  }

  public String getUploadUrl() {
    return uploadUrl;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setHttpsUploadUrl(String httpsUploadUrl) {
    this.httpsUploadUrl = httpsUploadUrl;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUploadUrl(String uploadUrl) {
    this.uploadUrl = uploadUrl;
  }
}

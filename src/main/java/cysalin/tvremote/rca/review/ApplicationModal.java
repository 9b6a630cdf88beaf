/*
 * Plain holder for two string ids, one for native ads and one for interstitial ads, with getters,
 * setters and two constructors.
 */
package cysalin.tvremote.rca.review;

import androidx.annotation.Keep;

@Keep
public class ApplicationModal {

  private String utrc_remove_native_ads_id;
  private String utrc_remove_interstitial_ads_id;

  public String getUTRC_remove_interstitial_ads_id() {
    return utrc_remove_interstitial_ads_id;
  }

  /**
   * The empty constructor leaves both ids null until the setters are called.
   */
  public ApplicationModal() {
  }

  public String getUTRC_remove_native_ads_id() {
    return utrc_remove_native_ads_id;
  }

  public void setUTRC_remove_interstitial_ads_id(String UTRC_remove_interstitial_ads_id) {
    this.utrc_remove_interstitial_ads_id = UTRC_remove_interstitial_ads_id;
  }

  public void setUTRC_remove_native_ads_id(String UTRC_remove_native_ads_id) {
    this.utrc_remove_native_ads_id = UTRC_remove_native_ads_id;
  }

  public ApplicationModal(String UTRC_remove_native_ads_id, String UTRC_remove_interstitial_ads_id) {
    this.utrc_remove_native_ads_id = UTRC_remove_native_ads_id;
    this.utrc_remove_interstitial_ads_id = UTRC_remove_interstitial_ads_id;
  }
}

/*
 * A stand-alone LicenseInfo used to build sample license banners. Its editions are always CORE,
 * revocation is always false, and name, display strings, status, expiry date and visitor result
 * are all null. Four flags drive the sample variants, each with a setter that returns this, so a
 * new instance can be configured in one chained expression.
 */
package t3.eldanex.gui.banner;

import java.time.LocalDate;
import java.util.EnumSet;

import t3.common.license.LicenseInfo;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseVisitor;
import t3.utils.Edition;

class DefaultEditionInfo implements LicenseInfo {

  /**
   * The defaults describe a license that allows trials, is not expired, is not in a grace period
   * and is not lifetime.
   */
  private boolean trialAllowed = true;
  private boolean expired = false;
  private boolean gracePeriod = false;
  private boolean lifetime = false;

  @Override
  public String getName() {
    return null;
  }

  @Override
  public String getDisplayName() {
    return null;
  }

  @Override
  public String getDisplayInfoString() {
    return null;
  }

  @Override
  public Object accept(LicenseVisitor visitor) {
    return null;
  }

  @Override
  public EnumSet getEditions() {
    return EnumSet.of(Edition.CORE);
  }

  @Override
  public String toCrashReportEditionFieldText() {
    return null;
  }

  @Override
  public LicenseStatus getStatus() {
    return null;
  }

  @Override
  public LocalDate getExpiryDate() {
    return null;
  }

  @Override
  public boolean isTrialAllowed() {
    return trialAllowed;
  }

  public DefaultEditionInfo setTrialAllowed(boolean trialAllowed) {
    this.trialAllowed = trialAllowed;
    return this;
  }

  @Override
  public boolean isLifetime() {
    return lifetime;
  }

  public DefaultEditionInfo setLifetime(boolean lifetime) {
    this.lifetime = lifetime;
    return this;
  }

  @Override
  public boolean isExpired() {
    return expired;
  }

  public DefaultEditionInfo setExpired(boolean expired) {
    this.expired = expired;
    return this;
  }

  @Override
  public boolean isInGracePeriod() {
    return gracePeriod;
  }

  public DefaultEditionInfo setGracePeriod(boolean gracePeriod) {
    this.gracePeriod = gracePeriod;
    return this;
  }

  @Override
  public boolean isRevoked() {
    return false;
  }
}

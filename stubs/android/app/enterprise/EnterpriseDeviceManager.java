/*
 * Stand-in for the Samsung device's Knox EnterpriseDeviceManager (the "enterprise_policy" system
 * service), which no registry serves. It holds one application policy and one restriction policy,
 * and only the members this project calls.
 */
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

    private final ApplicationPolicy applicationPolicy;
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();

    public EnterpriseDeviceManager(Context context) {
        applicationPolicy = new ApplicationPolicy(context);
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }
}

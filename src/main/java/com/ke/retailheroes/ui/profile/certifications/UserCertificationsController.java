/*
 * Builds the data for the certifications screen from its launch extras. It reads the list under
 * "LIST" and a start time in milliseconds under "SINCE", tallies the totals once in the
 * constructor, and pushes them to the screen when onCreateScreen runs.
 */
package com.ke.retailheroes.ui.profile.certifications;

import com.ke.retailheroes.model.certification.UserCertification;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.ArrayList;
import java.util.Date;

public class UserCertificationsController extends BaseController<UserCertificationsScreen> {
    protected ArrayList<UserCertification> certifications;
    protected Date since;
    protected int activeCertifications;
    protected int completedCertifications;

    public UserCertificationsController(UserCertificationsScreen screen) {
        super(screen);

        certifications = screen.getIntentParams().getParcelableArrayList("LIST");
        since = new Date(screen.getIntentParams().getLong("SINCE"));

        // Every listed certification counts as completed, and only unexpired ones count as active,
        // so three entries with one expired give 3 and 2.
        for (UserCertification certification : certifications) {
            if (!certification.isExpired()) {
                activeCertifications++;
            }

            completedCertifications++;
        }
    }

    public void onCreateScreen() {
        getScreen().setGeneralData(completedCertifications, activeCertifications);
        getScreen().fillCertifications(certifications);
    }
}

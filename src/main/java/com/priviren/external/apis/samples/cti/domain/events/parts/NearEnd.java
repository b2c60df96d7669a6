package com.priviren.external.apis.samples.cti.domain.events.parts;

import java.util.List;

/**
 * Near end composite object.
 *
 */
public class NearEnd {
    /**
     * The users on the near end of the call.
     */
    private List<UserOnCall> users;
}

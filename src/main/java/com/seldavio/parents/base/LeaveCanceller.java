/*
 * Callback contract for cancelling a given leave request.
 */
package com.seldavio.parents.base;

import com.seldavio.parents.model.LeaveRequest;

public interface LeaveCanceller {
    void cancelLeave(LeaveRequest leaveRequest);
}

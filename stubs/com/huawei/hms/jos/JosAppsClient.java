package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei game services' init: it keeps the anti-addiction callback, or fails as a
 * test set.
 */
public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        Integer code = HmsStandIn.takeFailure("init");
        if (code != null) {
            return Task.failure(new ApiException(new Status(code)));
        }
        HmsStandIn.antiAddiction = params.antiAddictionCallback;
        return Task.success(null);
    }
}

/*
 * Use case that sends the given request to the module-version query endpoint and maps the response
 * payload through Mapper into a list of ModuleEntity.
 */
package com.melrador.upgrade.interactor;

import androidx.core.util.Preconditions;

import com.melrador.db.model.ModuleEntity;
import com.melrador.upgrade.PatchManager;
import com.melrador.upgrade.http.BaseRequest;
import com.melrador.upgrade.http.api.HttpPatchApi;
import com.melrador.upgrade.mapper.Mapper;

import io.reactivex.Observable;

import java.util.List;

/**
 * 检查模块版本
 */

public class CheckModuleVersion extends UseCase<List<ModuleEntity>, CheckModuleVersion.Params> {

    private final String TAG = "CheckModuleVersion";

    private final HttpPatchApi httpPatchApi;

    public CheckModuleVersion() {
        // The API is taken from PatchManager once, at construction, so PatchManager must be set up
        // first.
        this.httpPatchApi = PatchManager.getInstance().getHttpPatchApi();
    }

    @Override
    Observable<List<ModuleEntity>> buildUseCaseObservable(Params params) {
        // Null params throw NullPointerException; the request inside is not checked here.
        Preconditions.checkNotNull(params);
        return httpPatchApi.queryVersion(params.request).map(
                moduleVersionBaseResponse -> new Mapper().transform(moduleVersionBaseResponse.getObj())
        );
    }


    public static final class Params {
        private final BaseRequest request;

        private Params(BaseRequest request) {
            this.request = request;
        }

        public static Params forParams(BaseRequest request) {
            return new Params(request);
        }
    }
}

/*
 * Submits a name and phone number for an invitation id through ApiRequests.openVipService, after
 * checking that the network is available. The callback maps the server's answer onto the
 * SearchView. Status 1 shows the no-record state and status 2 shows the phone-call state, and both
 * also write the returned status and the current user's phone into the cached VipService with id
 * 2. Rejected responses are split by code into a view change, a fixed-string toast or the server's
 * own description. The lifecycle callbacks inherited from BasePresenter have empty bodies, so
 * submitVerification is the only method here with behaviour.
 */
package app.health.phone.presenter;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import app.card.bundle.VipServiceCache;
import app.health.phonedoctor.entity.PhoneDoctorEntity;
import app.search.view.SearchView;
import app.model.VipService;
import app.model.VipServiceData;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

public final class PhoneBindPresenter extends BasePresenter<Void, SearchView> {
    public PhoneBindPresenter(SearchView searchView) {
        super(searchView);
    }

    @Override
    public void onRequestFail(int responseCode, String message) {
    }

    @Override
    public void onRequestSuccess(Void response) {
    }

    @Override
    public void start() {
    }

    /**
     * Without network, only a network-error toast is shown and no request is sent. The request
     * receives its arguments in the order invitationId, phoneNum, name.
     */
    public final void submitVerification(int invitationId, String name, String phoneNum) {
        if (NetWorkUtils.isAvailable(getContext())) {
            ApiRequests.openVipService(invitationId, phoneNum, name, new ResultCallback<BaseEntity<PhoneDoctorEntity>>() {
                @Override
                public void onSuccess(BaseEntity<PhoneDoctorEntity> response) {
                    // A null response is ignored entirely, with no toast and no view change.
                    if (response != null) {
                        if (response.isSuccess()) {
                            PhoneDoctorEntity result = response.getResult();
                            Integer status = result != null ? result.getStatus() : null;
                            // A status other than 1 or 2, or a null result, falls through both
                            // branches and changes nothing.
                            if (status != null && status == 1) {
                                SearchView searchView1 = (SearchView) getView();
                                // The cache update is nested inside this view check, so it is
                                // skipped whenever getView returns null.
                                if (searchView1 != null) {
                                    searchView1.showNoRecordState();
                                    VipServiceCache vipServiceCache = VipServiceCache.INSTANCE;
                                    VipService service = vipServiceCache.findServiceById(2);
                                    if (service != null) {
                                        PhoneDoctorEntity result2 = response.getResult();
                                        if (result2 == null) {
                                            return;
                                        }

                                        // Copies the server status onto the cached service and
                                        // stores the logged-in user's phone, not the phoneNum
                                        // argument, in its data before writing the service back to
                                        // the cache.
                                        service.setStatus(result2.getStatus());
                                        VipServiceData data = service.getData();
                                        if (data != null) {
                                            data.setPhone(UserManager.INSTANCE.getUser().getPhone());
                                        }
                                        vipServiceCache.updateService(service);
                                    }
                                }
                            } else if (status != null && status == 2) {
                                SearchView searchView = (SearchView) getView();
                                if (searchView != null) {
                                    searchView.showPhoneCallState();
                                    VipServiceCache vipServiceCache = VipServiceCache.INSTANCE;
                                    VipService service = vipServiceCache.findServiceById(2);
                                    if (service != null) {
                                        PhoneDoctorEntity result2 = response.getResult();
                                        if (result2 == null) {
                                            return;
                                        }

                                        service.setStatus(result2.getStatus());
                                        VipServiceData data = service.getData();
                                        if (data != null) {
                                            data.setPhone(UserManager.INSTANCE.getUser().getPhone());
                                        }
                                        vipServiceCache.updateService(service);
                                    }
                                }
                            }
                        } else {
                            Integer code = response.getCode();
                            int iD_INVALID = 12401;
                            // Example: code 10415 passes this test, fails the next one and shows
                            // the phone_check_id toast. Code 12401 fails here and switches the
                            // view to the phone-call state. A null code or any other value shows
                            // the server's description.
                            if (code == null || iD_INVALID != code) {
                                int iD_IN_USE = 10415;
                                if (code == null || iD_IN_USE != code) {
                                    ToastUtil.showToast(response.getDescription());
                                } else {
                                    ToastUtil.showToast(MainApplication.Companion.getApplication().getString(R.string.phone_check_id));
                                }
                            } else {
                                SearchView searchView = (SearchView) getView();
                                if (searchView != null) {
                                    searchView.showPhoneCallState();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(int responseCode, String description) {
                    // Transport failures show the given description through showCustomToast,
                    // whereas the rejection path above uses showToast.
                    ToastUtil.showCustomToast(description);
                }
            });
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }
}

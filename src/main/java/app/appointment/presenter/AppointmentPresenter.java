/*
 * Drives the appointment screen for VIP service 3. start() reads that service's card id and code
 * from the cache. When both are present it fetches the service configuration directly; otherwise
 * it first asks the server for the service status and fetches the configuration only when that
 * status is 2. The fetched green-cross data goes to bindAppointment, which spreads up to four
 * introduction entries, up to four procedure steps, the card details and a hyphenated phone number
 * over fixed view setters. Failures switch the view to its error state, and their message is
 * toasted only when the code is 200.
 */
package app.appointment.presenter;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import app.vip.entity.VipConfigEntity;
import app.appointment.model.GreenCrossDataEntity;
import app.appointment.model.IntroduceEntity;
import app.appointment.view.TextContent;
import app.card.bundle.VipServiceCache;
import app.health.phonedoctor.entity.PhoneDoctorEntity;
import app.model.VipService;
import app.model.VipServiceData;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;

public final class AppointmentPresenter extends BasePresenter<MainApplication, TextContent> {
   public final Application application;
   /**
    * Copied from the cached service in start(). bindAppointment shows it grouped into blocks, or
    * shows the unassigned hint when it is null or empty.
    */
   public String cardNumber;
   /**
    * Shown as the subtitle after the card_pwd_label text, but only when non-null; an empty string
    * still produces the label alone.
    */
   public String cardPassword;
   /**
    * Set from the bound data on each bindAppointment call and exposed through getPhoneNumber; it
    * stays null until the first bind.
    */
   public String phoneNumber;

   public AppointmentPresenter(Application application, TextContent view) {
      super(view);
      Intrinsics.checkNotNullParameter(application, "application");
      Intrinsics.checkNotNullParameter(view, "view");
      this.application = application;
   }

   // Groups the text in blocks of four characters, each followed by two tabs.
   public final String formatCardNumber(String number) {
      // Each full run of four characters gets two tabs after it, and a shorter tail is left as is:
      // "123456" becomes "1234\t\t56" and "12345678" becomes "1234\t\t5678\t\t".
      return (new Regex("(.{4})")).replace((CharSequence)number, "$1\t\t");
   }

   // Bit 0 of the mask selects the default showLoading = true.
   public static void loadAppointmentInfo$default(AppointmentPresenter presenter, boolean showLoading, int mask, Object marker) {
      if ((mask & 1) != 0) {
         showLoading = true;
      }

      presenter.loadAppointmentInfo(showLoading);
   }

   /**
    * Picks the first four introduction entries and the first four procedure steps by position,
    * then pushes card, introduction, step and phone text to the view. Any slot with nothing to
    * show is skipped, so the view keeps whatever it showed there before.
    */
   public final void bindAppointment(GreenCrossDataEntity data) {
      this.phoneNumber = data.getPhone();
      List<IntroduceEntity> introduceList = data.getIntroduceList();
      String firstTitle = null;
      String firstDesc = null;
      String secondTitle = null;
      String secondDesc = null;
      String thirdTitle = null;
      String thirdDesc = null;
      String fourthTitle = null;
      String fourthDesc = null;
      if (introduceList != null) {
         int index = 0;
         for (IntroduceEntity introduce : introduceList) {
            int next = index + 1;
            // The index goes negative only after int overflow, and in that case the call throws
            // instead of reusing slot positions.
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
            }

            // Positions 0 to 3 fill the first to fourth slots; later positions fail every test and
            // are dropped.
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     if (index == 3) {
                        fourthTitle = introduce.getTitle();
                        fourthDesc = introduce.getDesc();
                     }
                  } else {
                     thirdTitle = introduce.getTitle();
                     thirdDesc = introduce.getDesc();
                  }
               } else {
                  secondTitle = introduce.getTitle();
                  secondDesc = introduce.getDesc();
               }
            } else {
               firstTitle = introduce.getTitle();
               firstDesc = introduce.getDesc();
            }

            index = next;
         }
      }

      List<String> procedureList = data.getProcedureList();
      String firstStep = null;
      String secondStep = null;
      String thirdStep = null;
      String fourthStep = null;
      if (procedureList != null) {
         int index = 0;
         for (String step : procedureList) {
            int next = index + 1;
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
            }

            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     if (index == 3) {
                        fourthStep = step;
                     }
                  } else {
                     thirdStep = step;
                  }
               } else {
                  secondStep = step;
               }
            } else {
               firstStep = step;
            }

            index = next;
         }
      }

      String number = this.cardNumber;
      // A null or empty id shows the unassigned string instead of a grouped number.
      if (number == null || number.length() == 0) {
         TextContent view = this.getView();
         if (view != null) {
            String unassigned = this.getContext().getString(R.string.green_cross_un_assigned);
            Intrinsics.checkNotNullExpressionValue(unassigned, "mAppCtx.getString(R.stri\u2026.green_cross_un_assigned)");
            view.setHint(unassigned);
         }
      } else {
         TextContent view = this.getView();
         if (view != null) {
            String currentNumber = this.cardNumber;
            if (currentNumber == null) {
               currentNumber = "";
            }

            view.setHint(this.formatCardNumber(currentNumber));
         }
      }

      String password = this.cardPassword;
      if (password != null) {
         TextContent view = this.getView();
         if (view != null) {
            // For the code "abcd1234" the subtitle is the label text followed by
            // "abcd\t\t1234\t\t".
            view.setSubtitle(this.application.getString(R.string.card_pwd_label) + this.formatCardNumber(password));
         }
      }

      // A slot is drawn when either its title or its description is non-empty, and a missing half
      // is passed as "" so buildLabelSpan always receives non-null text. Slots map first to rich
      // summary, second to rich content, third to rich title and fourth to rich subtitle.
      if ((firstTitle != null && firstTitle.length() > 0) || (firstDesc != null && firstDesc.length() > 0)) {
         TextContent view = this.getView();
         if (view != null) {
            view.setRichSummary(this.buildLabelSpan(firstTitle != null ? firstTitle : "", firstDesc != null ? firstDesc : ""));
         }
      }

      if ((secondTitle != null && secondTitle.length() > 0) || (secondDesc != null && secondDesc.length() > 0)) {
         TextContent view = this.getView();
         if (view != null) {
            view.setRichContent(this.buildLabelSpan(secondTitle != null ? secondTitle : "", secondDesc != null ? secondDesc : ""));
         }
      }

      if ((thirdTitle != null && thirdTitle.length() > 0) || (thirdDesc != null && thirdDesc.length() > 0)) {
         TextContent view = this.getView();
         if (view != null) {
            view.setRichTitle(this.buildLabelSpan(thirdTitle != null ? thirdTitle : "", thirdDesc != null ? thirdDesc : ""));
         }
      }

      if ((fourthTitle != null && fourthTitle.length() > 0) || (fourthDesc != null && fourthDesc.length() > 0)) {
         TextContent view = this.getView();
         if (view != null) {
            view.setRichSubtitle(this.buildLabelSpan(fourthTitle != null ? fourthTitle : "", fourthDesc != null ? fourthDesc : ""));
         }
      }

      // Steps map first to title, second to footer, third to content and fourth to summary; empty
      // steps are skipped.
      if (firstStep != null && firstStep.length() > 0) {
         TextContent view = this.getView();
         if (view != null) {
            view.setTitle(firstStep != null ? firstStep : "");
         }
      }

      if (secondStep != null && secondStep.length() > 0) {
         TextContent view = this.getView();
         if (view != null) {
            view.setFooter(secondStep != null ? secondStep : "");
         }
      }

      if (thirdStep != null && thirdStep.length() > 0) {
         TextContent view = this.getView();
         if (view != null) {
            view.setContent(thirdStep != null ? thirdStep : "");
         }
      }

      if (fourthStep != null && fourthStep.length() > 0) {
         TextContent view = this.getView();
         if (view != null) {
            view.setSummary(fourthStep != null ? fourthStep : "");
         }
      }

      String phone = this.phoneNumber;
      if (phone == null) {
         phone = "";
      }

      StringBuilder phoneStr = new StringBuilder(phone);
      // The second insert counts the first hyphen, so hyphens land after the third and the sixth
      // original characters. "13800001234" becomes "138-000-01234" and "1234567" becomes
      // "123-456-7"; numbers of six characters or fewer stay as they are.
      if (phoneStr.length() > 6) {
         phoneStr.insert(3, "-");
         phoneStr.insert(7, "-");
      }

      // Both inserts go at position 0 in this order, so the text reads telephone label, a space,
      // then the number. An empty phone leaves just the label and the space.
      phoneStr.insert(0, " ");
      phoneStr.insert(0, this.application.getString(R.string.appointment_telephone));
      TextContent view = this.getView();
      if (view != null) {
         String label = phoneStr.toString();
         Intrinsics.checkNotNullExpressionValue(label, "phoneStr.toString()");
         view.setLabel(label);
      }

   }

   public final SpannableStringBuilder buildLabelSpan(String label, String text) {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      // With an empty label the result is only the text, with no styling.
      if (label.length() > 0) {
         builder.append((CharSequence)label);
         builder.append((CharSequence)":");
         // StyleSpan(1) is Typeface.BOLD and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so only
         // the label and colon are bold and the text appended next stays plain. For ("Hours",
         // "9-5") the result is "Hours:9-5" with "Hours:" bold.
         builder.setSpan(new StyleSpan(1), 0, builder.length(), 33);
      }

      builder.append((CharSequence)text);
      return builder;
   }

   public final String getPhoneNumber() {
      return this.phoneNumber;
   }

   @Override
   public void start() {
      // Service 3 counts as ready only when both its card id and its card code are non-empty. In
      // that case both are stored and the configuration is loaded, and the mask of 1 turns the
      // false argument into showLoading = true. Anything missing routes the screen through the
      // status check instead.
      VipService service = VipServiceCache.INSTANCE.findServiceById(3);
      if (service != null) {
         VipServiceData serviceData = service.getData();
         if (serviceData != null) {
            String cardId = serviceData.getCardId();
            if (cardId != null && cardId.length() > 0) {
               VipServiceData codeData = service.getData();
               if (codeData != null) {
                  String cardCode = codeData.getCardCode();
                  if (cardCode != null && cardCode.length() > 0) {
                     VipServiceData idData = service.getData();
                     this.cardNumber = idData != null ? idData.getCardId() : null;
                     VipServiceData passwordData = service.getData();
                     this.cardPassword = passwordData != null ? passwordData.getCardCode() : null;
                     loadAppointmentInfo$default(this, false, 1, (Object)null);
                     return;
                  }
               }
            }
         }
      }

      this.loadAuditStatus();
   }

   /**
    * Without a network only a toast appears: no request is sent and the view's state is left
    * unchanged.
    */
   public final void loadAppointmentInfo(boolean showLoading) {
      if (NetWorkUtils.isAvailable(this.getContext())) {
         if (showLoading) {
            TextContent view = this.getView();
            if (view != null) {
               BaseView.ViewDefaults.showLoading(view, false, (String)null, 3, (Object)null);
            }
         }

         ApiRequests.queryVipConfig(3, new ResultCallback<BaseEntity<VipConfigEntity>>() {
            @Override
            public void onFail(int code, String message) {
               if (!AppointmentPresenter.this.isViewDetached()) {
                  TextContent view = AppointmentPresenter.this.getView();
                  if (view != null) {
                     BaseView.ViewDefaults.showError(view, false, (String)null, 3, (Object)null);
                  }

                  // Only code 200 carries a message worth toasting. The failure paths in onSuccess
                  // pass 200, so their messages reach the user.
                  if (200 == code) {
                     ToastUtil.showCustomToast(message);
                  }

               }
            }

            @Override
            public void onSuccess(BaseEntity<VipConfigEntity> data) {
               if (AppointmentPresenter.this.isViewDetached()) {
                  return;
               }

               if (data != null && data.isSuccess() && data.getResult() != null) {
                  TextContent view = AppointmentPresenter.this.getView();
                  if (view != null) {
                     // Content is shown before the emptiness check, so the no-data path below
                     // switches the view back to its error state.
                     view.showContent();
                  }

                  VipConfigEntity introduceResult = data.getResult();
                  GreenCrossDataEntity introduceData;
                  List<IntroduceEntity> introduceList;
                  // The nested checks reach the no-data failure only when the introduction list,
                  // the procedure list and the phone are all null or empty. Any one of them
                  // present is enough to bind.
                  if (introduceResult == null || (introduceData = introduceResult.getGreenCrossData()) == null
                          || (introduceList = introduceData.getIntroduceList()) == null || introduceList.isEmpty()) {
                     VipConfigEntity procedureResult = data.getResult();
                     GreenCrossDataEntity procedureData;
                     List<String> procedureList;
                     if (procedureResult == null || (procedureData = procedureResult.getGreenCrossData()) == null
                             || (procedureList = procedureData.getProcedureList()) == null || procedureList.isEmpty()) {
                        VipConfigEntity phoneResult = data.getResult();
                        GreenCrossDataEntity phoneData;
                        String phone;
                        if (phoneResult == null || (phoneData = phoneResult.getGreenCrossData()) == null
                                || (phone = phoneData.getPhone()) == null || phone.length() <= 0) {
                           this.onFail(200, MainApplication.Companion.getApplication().getString(R.string.no_data));
                           return;
                        }
                     }
                  }

                  VipConfigEntity result = data.getResult();
                  GreenCrossDataEntity entity = null;
                  if (result != null) {
                     entity = result.getGreenCrossData();
                  }

                  // Getting here means one of the checks above read a non-null green-cross data
                  // object, so this check holds as long as the result returns the same object on
                  // each read.
                  Intrinsics.checkNotNull(entity);
                  AppointmentPresenter.this.bindAppointment(entity);
               } else {
                  // A null response passes a null message to the failure path.
                  this.onFail(200, data != null ? data.getDescription() : null);
               }
            }
         });
      } else {
         ToastUtil.showNetworkErrorMsg();
      }

   }

   /**
    * Asks the server for the status of service 3 and shows loading while the request is pending;
    * on status 2 that same loading state carries into the configuration load.
    */
   public final void loadAuditStatus() {
      if (!NetWorkUtils.isAvailable(this.getContext())) {
         ToastUtil.showNetworkErrorMsg();
      } else {
         TextContent view = this.getView();
         if (view != null) {
            BaseView.ViewDefaults.showLoading(view, false, (String)null, 3, (Object)null);
         }

         ApiRequests.openVipService(3, (String)null, (String)null, new ResultCallback<BaseEntity<PhoneDoctorEntity>>() {
            @Override
            public void onFail(int code, String message) {
               if (!AppointmentPresenter.this.isViewDetached()) {
                  TextContent view = AppointmentPresenter.this.getView();
                  if (view != null) {
                     BaseView.ViewDefaults.showError(view, false, (String)null, 3, (Object)null);
                  }

                  if (200 == code) {
                     ToastUtil.showCustomToast(message);
                  }

               }
            }

            @Override
            public void onSuccess(BaseEntity<PhoneDoctorEntity> data) {
               if (data != null) {
                  if (data.isSuccess()) {
                     PhoneDoctorEntity result = data.getResult();
                     Integer status;
                     if (result != null) {
                        status = result.getStatus();
                     } else {
                        status = null;
                     }

                     // Status 1 reports the phone audit message as a failure. Status 2 loads the
                     // configuration without showing a second loading state. Other statuses and a
                     // null response change nothing in the view.
                     if (status != null && status.intValue() == 1) {
                        this.onFail(200, MainApplication.Companion.getApplication().getString(R.string.phone_audit));
                     } else if (status != null && status.intValue() == 2) {
                        AppointmentPresenter.this.loadAppointmentInfo(false);
                     }
                  } else {
                     this.onFail(200, data.getDescription());
                  }
               }

            }
         });
      }

   }

   /**
    * This presenter's requests use their own callbacks, so the base request hooks are empty.
    */
   @Override
   public void onRequestFail(int code, String message) {
   }

   @Override
   public void onRequestSuccess(MainApplication application) {
   }
}

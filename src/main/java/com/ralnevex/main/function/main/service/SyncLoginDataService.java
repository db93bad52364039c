/*
 * Syncs the logged-in user's expert listen history with the server. Each start command runs
 * uploadUnsyncedListenHistory on the worker thread, which first lets ExpertListenHistoryHelper
 * sync local records. It then uploads each local entry's answer id and update time, and downloads
 * the server's list only when the server answers true; with no local entries it downloads at once.
 * A download replaces every stored ExpertListenHistoryEntity with the server's list.
 */
package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.utils.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import app.dao.Services;
import app.net.api.ApiRequests;
import app.expert.listenhistory.ExpertListenHistoryHelper;
import app.net.ResultCallback;

/**
 * 同步登录后的数据
 */
public class SyncLoginDataService extends IntentService {


	public SyncLoginDataService() {
		super("SyncLoginDataService");
	}

	/**
	 * No action extra is set, since onHandleIntent always runs the same sync.
	 */
	public static final synchronized void startSyncLogin(Context mContext) {
		if (NetWorkUtils.isAvailable(mContext)) {
			Intent intent = new Intent(mContext, SyncLoginDataService.class);
			try {
				mContext.startService(intent);
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onHandleIntent(Intent intent) {
		uploadUnsyncedListenHistory();
	}


	public final void downloadListenHistory() {
		ApiRequests.queryExpertHistory(new ResultCallback<BaseEntity>() {
			@Override
			public void onSuccess(BaseEntity result) {

				if (result != null && result.getResult() != null) {

					// An empty server list skips the rebuild, so local history is never wiped by
					// an empty reply.
					ArrayList<SyncExpertListenEntity> list = (ArrayList<SyncExpertListenEntity>) result.getResult();
					if (!list.isEmpty()) {
						ArrayList<ExpertListenHistoryEntity> newList = new ArrayList<>(list.size());
						for (SyncExpertListenEntity itemData : list) {
							ExpertListenHistoryEntity item = new ExpertListenHistoryEntity();

							item.setTitle(itemData.getTitle());
							item.setRadioUrl(itemData.getRadioUrl());
							item.setVideoUrl(itemData.getVideoUrl());
							item.setPosition(itemData.getDoctorDesc());
							item.setAnswerId(itemData.getAnswerId());
							item.setUpdateTime(itemData.getListenTime()); // 将听取起始时间作为更新时间
							item.setName(itemData.getDoctorName());
							item.setHead(itemData.getHeadImgUrl());
							item.setLitimg(itemData.getLitimg());
							// Each row gets the id of the user logged in when the reply arrives.
							item.setUserId(UserManager.INSTANCE.getUser().getMembId());
							item.setDoctorId(itemData.getDoctorId());
							item.setTagId(itemData.getTagId());

							newList.add(item);
						}
						// Delete then save makes the server list replace local history; entries
						// the server lacks are lost.
						Services.getExpertHistoryService().deleteAll(ExpertListenHistoryEntity.class);
						Services.getExpertHistoryService().saveAll(newList);

					}

				}
			}

			@Override
			public void onFail(int code, String msg) {

			}
		});
	}

	public final void uploadUnsyncedListenHistory() {
		ExpertListenHistoryHelper.syncLocalHistory();
		List<ExpertListenHistoryEntity> history = ExpertListenHistoryHelper.getHistory();
		if (history.isEmpty()) {
			downloadListenHistory();
		} else {
			ArrayList<SyncExpertListenEntity> list = new ArrayList<>(history.size());
			for (ExpertListenHistoryEntity itemData : history) {
				// Only the answer id and update time go up; three local entries, for example,
				// become three sync entities.
				SyncExpertListenEntity item = new SyncExpertListenEntity(itemData.getAnswerId(), itemData.getUpdateTime());
				list.add(item);
			}
			ApiRequests.syncExpertHistory(list, new ResultCallback<BaseEntity>() {
				@Override
				public void onSuccess(BaseEntity result1) {
					// Only an explicit true triggers the download; false, null or a failed call
					// leave local history as it is until the next start.
					if (result1 != null && result1.getResult() != null && (Boolean) result1.getResult()) {
						redownloadListenHistory(SyncLoginDataService.this);
					}
				}

				@Override
				public void onFail(int code, String msg) {
				}
			});
		}
	}

	public static void redownloadListenHistory(SyncLoginDataService service) {
		service.downloadListenHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

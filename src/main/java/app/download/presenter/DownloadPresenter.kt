package app.download.presenter

import android.text.TextUtils
import app.dao.Services
import app.download.size.SizeParser
import app.download.view.DownloadListView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.utils.security.SecurityUtil
import com.ralnevex.utils.thread.ThreadPool

class DownloadPresenter(downloadListView: DownloadListView) : BasePresenter<Any, DownloadListView>(downloadListView)
{
    override fun onSuccess(t: Any?)
    {

    }

    override fun onRequestFail(code: Int, message: String?)
    {

    }

    override fun onRequestFinish()
    {

    }

    /**
     * 更新 DLEntity 下载状态
     * @param dlEntity DLEntity
     * @param status 状态
     */
    fun updateStatus(dlEntity: DLEntity, status: Int)
    {
        ThreadPool.init().execute(object : Runnable
        {
            override fun run()
            {
                val find = Services.getDownloadService().findByPackageName(dlEntity.packageName)
                if (find != null)
                {
                    find.status = status
                    dlEntity.status = status
                    Services.getDownloadService().update(find)
                } else
                {
                    dlEntity.status = status
                    dlEntity.createTime = System.currentTimeMillis()
                    Services.getDownloadService().insert(dlEntity)
                }

                DownloadAppService.showStatusNotification(dlEntity)
            }
        })
    }

    /**
     * 通过包名删除
     * @param packageName 包名
     */
    fun deleteByPackage(packageName: String)
    {
        ThreadPool.init().execute(object : Runnable
        {
            override fun run()
            {
                Services.getDownloadService().deleteByPackageName(packageName)
            }
        })
    }

    fun getAllEntities(): List<DLEntity>?
    {
        return Services.getDownloadService().loadAll2(DLEntity::class.java)
    }

    /**
     * 解析以 $$ 分隔的应用信息，生成下载列表并交给视图
     */
    fun buildEntities(resultList: ArrayList<String>?)
    {
        if (resultList == null || resultList.size == 0)
        {
            return
        }

        val dlEntities = ArrayList<DLEntity>()

        for ((_, value) in resultList.withIndex())
        {
            val infos = value.split("\\Q\$\$\\E".toRegex())
            if (infos.isEmpty()) continue

            val entity = DLEntity()
            entity.appName = infos[0]
            if (infos.size > 1) entity.appSize = infos[1]
            if (infos.size > 2) entity.versionName = infos[2]
            //占位，不使用
            if (infos.size > 4) entity.appIcon = infos[4]
            //占位，不使用
            if (infos.size > 6) entity.appUrl = infos[6]
            //占位，不使用
            if (infos.size > 8) entity.callback = infos[8]
            if (infos.size > 9) entity.installCallback = infos[9]
            if (infos.size > 10) entity.packageName = infos[10]
            if (infos.size > 11) entity.versionCode = infos[11]

            if (TextUtils.isEmpty(entity.packageName) || TextUtils.equals(entity.packageName.uppercase(), "NULL")) continue

            entity.fileName = SecurityUtil.MD5ToHex(entity.packageName)
            entity.size = SizeParser.parseSize(entity.appSize).toLong()
            entity.status = 0
            entity.dlsize = 0L
            entity.progress = 0L

            //数据库中已有同包名记录时，沿用其状态；状态为 8 且版本不同则删除旧记录
            val allEntities = getAllEntities()
            allEntities?.let {
                for (dle in it)
                {
                    if (TextUtils.equals(dle.packageName, entity.packageName))
                    {
                        if (dle.status != null && dle.status == 8)
                        {
                            if (entity.versionName.isNullOrEmpty() ||
                                dle.versionName.isNullOrEmpty() ||
                                (!dle.versionName.isNullOrEmpty() && dle.versionName == entity.versionName))
                            {
                                entity.status = dle.status
                                entity.dlsize = dle.dlsize
                                entity.progress = dle.progress
                            } else if (!dle.versionName.isNullOrEmpty() && dle.versionName != entity.versionName)
                            {
                                deleteByPackage(dle.packageName)
                            }
                        } else
                        {
                            entity.status = dle.status
                            entity.dlsize = dle.dlsize
                            entity.progress = dle.progress
                        }
                        return@let
                    }
                }
            }
            dlEntities.add(entity)
        }

        getView()?.let {
            it.onDownloadListLoaded(dlEntities)
        }
    }
}

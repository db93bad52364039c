/*
 * Adds queries and updates for scales, scale measurement records and scale users on top of the DAO
 * session inherited from DaoManager. Most reads skip rows whose status is
 * ScaleEntity.STATUS_DELETE, while the ByStatus and expiry queries filter on status or time alone.
 * The query, update and delete methods swallow exceptions: lookups and lists return null,
 * hasPrimaryAccount returns false, and writes silently do nothing. The three raw SQL updates clear
 * the session afterwards. getExpiredRecords depends on getCutoffTime, which turns a 299-day
 * retention window into a local-midnight timestamp.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.ScaleEntityDao;
import com.ralnevex.dao.ScaleRecordsEntityDao;
import com.ralnevex.dao.ScaleUserEntityDao;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScaleDataManager extends DaoManager{

    public ScaleDataManager(Context context) {
        super(context);
    }

    /**
     * Matches the AppRecordId column against appUid among non-deleted records and keeps the one
     * with the highest MeasureTime. It returns null if nothing matches or the query throws.
     */
    public ScaleRecordsEntity getLatestRecordByAppId(String appUid){
        ScaleRecordsEntity recordsEntity = null ;
        try {
            List<ScaleRecordsEntity> list = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleRecordsEntityDao.Properties.AppRecordId.eq(appUid)
                    )
                    .orderDesc(ScaleRecordsEntityDao.Properties.MeasureTime)
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0){
                recordsEntity = list.get(0);
            }
        } catch (Exception e) {}
        return recordsEntity;
    }

    /**
     * Returns the first non-deleted user whose AppUid equals appUid. No ordering is applied, so
     * with several matches the row picked is whichever the database yields first.
     */
    public ScaleUserEntity getUserByAppUid(String appUid){
        ScaleUserEntity userEntity = null ;
        try {
            List<ScaleUserEntity> list = session.getScaleUserEntityDao().queryBuilder()
                    .where(
                            ScaleUserEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleUserEntityDao.Properties.AppUid.eq(appUid)
                    )
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0 ){
                userEntity = list.get(0);
            }
        } catch (Exception e) {}
        return  userEntity;
    }

    /**
     * Same lookup as getUserByAppUid, but keyed by ServerUserId.
     */
    public ScaleUserEntity getUserByServerId(Long serverId){
        ScaleUserEntity userEntity = null ;
        try {
            List<ScaleUserEntity> list = session.getScaleUserEntityDao().queryBuilder()
                    .where(
                            ScaleUserEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleUserEntityDao.Properties.ServerUserId.eq(serverId)
                    )
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0 ){
                userEntity = list.get(0);
            }
        } catch (Exception e) {}
        return  userEntity;
    }

    /**
     * Lists non-deleted users with the earliest RegistTime first. The result is null, not empty,
     * if the query throws.
     */
    public List<ScaleUserEntity> getAllUsers(){
        List<ScaleUserEntity> userEntities = null ;
        try {
            List<ScaleUserEntity> list = session.getScaleUserEntityDao().queryBuilder()
                    .where(
                            ScaleUserEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE)
                    )
                    .orderAsc(ScaleUserEntityDao.Properties.RegistTime)
                    .build().list();
            userEntities = list;
        } catch (Exception e) {}
        return  userEntities;
    }

    /**
     * Unlike getAllUsers, this filters on the exact status alone, so passing
     * ScaleEntity.STATUS_DELETE lists only deleted users.
     */
    public List<ScaleUserEntity> getUsersByStatus(int status){
        List<ScaleUserEntity> userEntities = null ;
        try {
            List<ScaleUserEntity> list = session.getScaleUserEntityDao().queryBuilder()
                    .where(
                            ScaleUserEntityDao.Properties.Status.eq(status)
                    )
                    .orderAsc(ScaleUserEntityDao.Properties.RegistTime)
                    .build().list();
            userEntities = list;
        } catch (Exception e) {}
        return  userEntities;
    }

    /**
     * 是否存在主账号
     * @return  true存在 false不存在
     */
    public boolean hasPrimaryAccount(){
        List<ScaleUserEntity> userEntities = null ;
        try {
            // Fetches at most one non-deleted user of type USER_TYPE_PRIMARY_ACCOUNT. The answer
            // depends only on whether such a row exists. An exception leaves the list null, so the
            // method then reports false.
            List<ScaleUserEntity> list = session.getScaleUserEntityDao().queryBuilder()
                    .where(
                            ScaleUserEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleUserEntityDao.Properties.Type.eq(ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT)
                    )
                    .orderAsc(ScaleUserEntityDao.Properties.RegistTime)
                    .limit(1)
                    .build().list();
            userEntities = list;
        } catch (Exception e) {}
        return (userEntities !=  null && userEntities.size() > 0)?true:false;
    }


    /**
     * 日期格式：yyyy-MM-dd
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

    /**
     * 获取数据保留的截止时间(时间戳)，精确到天
     * @return 截止时间戳
     */
    public long getCutoffTime() {
        // Subtracts 299 days, then formats as yyyy-MM-dd and parses back, which truncates to
        // local midnight. For example, 15:40 on some day becomes 00:00 of that day.
        long currentTime = System.currentTimeMillis();
        // 299 days is 25,833,600,000 ms, which is beyond the int range; the L suffix keeps the
        // whole product in long arithmetic.
        long cutoffTime = currentTime - 299L * 24 * 60 * 60 * 1000;
        String cutoffDate =  formatDate(cutoffTime, dateFormat);
        String logMsg_cutoffDate  = "截止时间：："+cutoffDate;
        return parseDate(cutoffDate,dateFormat).getTime();
    }

    /**
     * Formats with whichever format object the caller passes; getCutoffTime passes the static
     * dateFormat shared by all instances.
     */
    public final String formatDate(long timestamp, SimpleDateFormat dateFormat) {
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }

    public final Date parseDate(String dateString, SimpleDateFormat dateFormat) {
        return new Date(parseTime(dateString,dateFormat));
    }

    /**
     * Returns -1 after printing the stack trace when the text does not fit the format. parseDate
     * then builds a Date one millisecond before the epoch.
     */
    public final long parseTime(String dateString, SimpleDateFormat dateFormat) {
        long timestamp = -1;
        try {
            Date date = dateFormat.parse(dateString);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 更新体脂称测量结果数据 服务端数据id
     * @param serverScaleId 服务端数据id
     * @param mac mac
     */
    public void updateServerScaleId(long serverScaleId,String mac){
        try {
            // Sets ServerScaleId on every record row with status STATUS_ADD and this mac, not on
            // one record. Column names come from the DAO properties, while the table name is
            // written out.
            String sql = "UPDATE SCALE_RECORDS_ENTITY"
                    + " SET " + ScaleRecordsEntityDao.Properties.ServerScaleId.columnName
                    + " = ? WHERE " + ScaleRecordsEntityDao.Properties.Status.columnName
                    + " = ? AND "+ScaleRecordsEntityDao.Properties.Mac.columnName + " =?";
            session.getDatabase().execSQL(sql, new Object[]{serverScaleId,ScaleEntity.STATUS_ADD,mac});
            // The SQL goes past the session's cached records: they are read from the rows again.
            session.clear();
            String logMsg = "更新体脂称测量结果体脂秤服务端id成功 mac="+mac;
        } catch (Exception ex) {
        }
    }

    /**
     * 更新体脂称测量结果数据 服务端用户id
     * @param serverId 服务端用户id
     * @param appUid sdk用户id
     */
    public void updateServerUserId(long serverId,String appUid){
        try {
            // Same pattern as updateServerScaleId: every STATUS_ADD record row of this appUid gets
            // serverId in its ServerUserId column.
            String sql = "UPDATE SCALE_RECORDS_ENTITY"
                    + " SET " + ScaleRecordsEntityDao.Properties.ServerUserId.columnName
                    + " = ? WHERE " + ScaleRecordsEntityDao.Properties.Status.columnName
                    + " = ? AND "+ScaleRecordsEntityDao.Properties.AppUid.columnName + " = ?";
            session.getDatabase().execSQL(sql, new Object[]{serverId,ScaleEntity.STATUS_ADD,appUid});
            // The SQL goes past the session's cached records: they are read from the rows again.
            session.clear();
            String logMsg = "更新体脂称测量结果用户服务端id成功 appUid="+appUid;
        } catch (Exception ex) {
        }
    }

    /**
     * 更新用户状态
     * @param status 状态
     * @param appUid sdk用户id
     */
    public void updateUserStatusByAppUid(int status,String appUid){
        try {
            // Updates every user row with this AppUid, whatever its current status, including rows
            // already marked deleted.
            String sql = "UPDATE SCALE_USER_ENTITY"
                    + " SET " + ScaleUserEntityDao.Properties.Status.columnName
                    + " = ? WHERE " + ScaleUserEntityDao.Properties.AppUid.columnName
                    + " = ?";
            session.getDatabase().execSQL(sql, new Object[]{status,appUid});
            // The SQL goes past the session's cached users: they are read from the rows again.
            session.clear();
        } catch (Exception ex) {
        }
    }

    public void deleteScale(String mac){
        try {
            // Uses mac as the primary key of the scale table. A missing key or a failure is
            // ignored, so callers get no signal either way.
            session.getScaleEntityDao().deleteByKey(mac);
        } catch (Exception ex) {
        }
    }

    public void deleteScales(List<String> ids){
        try {
            // Deletes all given keys in one transaction; the caller is not told if it fails.
            session.getScaleEntityDao().deleteByKeyInTx(ids);
        } catch (Exception ex) {
        }
    }

    public void deleteByAppRecordId(String id){
        try {
            // Deletes the record whose primary key equals id.
            session.getScaleRecordsEntityDao().deleteByKey(id);
        } catch (Exception ex) {
        }
    }

    public void deleteRecordsByAppUid(String appUid){
        try {
            // Removes every record of this appUid in a single SQL statement, including rows of any
            // status, rather than marking them deleted.
            String sql = "DELETE FROM SCALE_RECORDS_ENTITY"
                    + " WHERE " + ScaleRecordsEntityDao.Properties.AppUid.columnName
                    + " = ?";
            session.getDatabase().execSQL(sql, new Object[]{appUid});
        } catch (Exception ex) {
        }
    }

    public void deleteRecords(List<String> ids){
        try {
            session.getScaleRecordsEntityDao().deleteByKeyInTx(ids);
        } catch (Exception ex) {
        }
    }

    public void deleteUser(String id){
        try {
            session.getScaleUserEntityDao().deleteByKey(id);
        } catch (Exception ex) {
        }
    }

    public void deleteUsers(List<String> ids){
        try {
            // Bulk key delete in one transaction, with errors swallowed like the other deletes.
            session.getScaleUserEntityDao().deleteByKeyInTx(ids);
        } catch (Exception ex) {
        }
    }

    /**
     * 通过mac查询未删除的体脂秤数据
     * @return 体脂秤数据
     */
    public ScaleEntity getScaleByMac(String mac){
        ScaleEntity scaleEntity = null ;
        try {
            // Picks the non-deleted scale with the earliest Time for this mac, so when several
            // rows share a mac the oldest wins.
            List<ScaleEntity> list = session.getScaleEntityDao().queryBuilder()
                    .where(
                            ScaleEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleEntityDao.Properties.Mac.eq(mac)
                    )
                    .orderAsc(ScaleEntityDao.Properties.Time)
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0){
                scaleEntity = list.get(0);
            }
        } catch (Exception e) {}
        return scaleEntity;
    }

    /**
     * 通过服务端id查询体脂秤数据
     * @return 体脂秤数据
     */
    public ScaleEntity getScaleByServerId(Long serverScaleId){
        ScaleEntity scaleEntity = null ;
        try {
            // Same filter and ordering as getScaleByMac, keyed by ServerScaleId.
            List<ScaleEntity> list = session.getScaleEntityDao().queryBuilder()
                    .where(
                            ScaleEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleEntityDao.Properties.ServerScaleId.eq(serverScaleId)
                    )
                    .orderAsc(ScaleEntityDao.Properties.Time)
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0){
                scaleEntity = list.get(0);
            }
        } catch (Exception e) {}
        return scaleEntity;
    }


    /**
     * 通过mac查询体脂秤数据（包括已删除的）
     * @return 体脂秤数据
     */
    public ScaleEntity getFirstScaleByMac(String mac){
        ScaleEntity scaleEntity = null ;
        try {
            // Has no status filter, so a scale marked deleted can be returned; getScaleByMac skips
            // those rows.
            List<ScaleEntity> list = session.getScaleEntityDao().queryBuilder()
                    .where(
                            ScaleEntityDao.Properties.Mac.eq(mac)
                    )
                    .orderAsc(ScaleEntityDao.Properties.Time)
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0){
                scaleEntity = list.get(0);
            }
        } catch (Exception e) {}
        return scaleEntity;
    }

    /**
     * 查询最新显示的记录
     * @return 最新的测量记录
     */
    public ScaleRecordsEntity getLatestRecord(){
        ScaleRecordsEntity scaleRecordsEntity = null ;
        try {
            // Looks across all users and returns the non-deleted record with the highest
            // MeasureTime.
            List<ScaleRecordsEntity> list = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE)
                    )
                    .orderDesc(ScaleRecordsEntityDao.Properties.MeasureTime)
                    .limit(1)
                    .build()
                    .list();
            if(list != null && list.size() > 0){
                scaleRecordsEntity = list.get(0);
            }
        } catch (Exception e) {}
        return scaleRecordsEntity;
    }

    public List<ScaleEntity> getAllScales(){
        List<ScaleEntity> allScales = null;
        try {
             // Non-deleted scales ordered by ascending Time; the result is null if the query
             // throws.
             allScales = session.getScaleEntityDao().queryBuilder()
                    .where(
                            ScaleEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE)
                    )
                    .orderAsc(ScaleEntityDao.Properties.Time).build().list();
            String logMsg = "获取体脂称列表成功 list.size="+allScales.size();
        } catch (Exception e) {
        }
        return allScales;
    }

    public List<ScaleEntity> getScalesByStatus(int status){
        List<ScaleEntity> allScales = null;
        try {
            // Exact-status match, so passing STATUS_DELETE returns only the deleted scales.
            allScales = session.getScaleEntityDao().queryBuilder()
                    .where(
                            ScaleEntityDao.Properties.Status.eq(status)
                    )
                    .orderAsc(ScaleEntityDao.Properties.Time).build().list();
            String logMsg = "获取体脂称列表成功 list.size="+allScales.size();
        } catch (Exception e) {
        }
        return allScales;
    }

    public List<ScaleRecordsEntity> getRecordsByBtId(String btId){
        List<ScaleRecordsEntity> records = null ;
        try {
            // Non-deleted records from one BtId, with the newest MeasureTime first.
            records = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleRecordsEntityDao.Properties.BtId.eq(btId)
                    )
                    .orderDesc(ScaleRecordsEntityDao.Properties.MeasureTime)
                    .build().list();
        } catch (Exception e) {}
        return records;
    }

    public List<ScaleRecordsEntity> getRecordsByStatus(int status){
        List<ScaleRecordsEntity> records = null ;
        try {
            // Exact-status filter over the records of all users, with the newest MeasureTime
            // first.
            records = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.Status.eq(status)
                    )
                    .orderDesc(ScaleRecordsEntityDao.Properties.MeasureTime)
                    .build().list();
        } catch (Exception e) {}
        return records;
    }


    /**
     * 获取指定用户最近的 N 条体脂称记录
     *
     * @param appUid 用户的 appUid（关联用户的唯一标识）
     * @param limit 需要获取的记录数量
     * @return 最近的 N 条体脂称记录列表，查询出错时返回 null
     */
    public List<ScaleRecordsEntity> getRecentRecordsByAppUid(String appUid, int limit) {
        List<ScaleRecordsEntity> records = null;
        try {
            // For example, a limit of 7 returns at most the seven newest non-deleted records of
            // this appUid; fewer come back if fewer exist.
            records = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleRecordsEntityDao.Properties.AppUid.eq(appUid)
                    )
                    .orderDesc(ScaleRecordsEntityDao.Properties.MeasureTime) // 按测量时间降序排列
                    .limit(limit) // 限制查询的记录数量
                    .build()
                    .list();
        } catch (Exception e) {
        }
        return records;
    }


    public List<ScaleRecordsEntity> getExpiredRecords(){
        List<ScaleRecordsEntity> records = null ;
        try {
            // Worked case: if it is now 15:40 on day D, the cutoff is 00:00 local time on day D
            // minus 299, and every record measured before that instant is returned, oldest first.
            // No status filter is applied, so deleted and pending rows count as expired too.
            long cutoffTime = getCutoffTime();
            records = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.MeasureTime.lt(cutoffTime)
                    )
                    .orderAsc(ScaleRecordsEntityDao.Properties.MeasureTime)
                    .build().list();
        } catch (Exception e) {}
        return records;
    }
    /**
     * 获取指定 appUid 从指定时间戳开始到现在的所有 ScaleRecordsEntity 记录
     * @param appUid 用户的 appUid
     * @param timestamp 起始时间戳（毫秒级时间戳）
     * @return 从指定时间戳开始到现在的所有 ScaleRecordsEntity 记录列表
     */
    public List<ScaleRecordsEntity> getRecordsByAppUidSince(String appUid, long timestamp) {
        List<ScaleRecordsEntity> records = null;
        try {
            // Sets a lower bound only; with no upper limit, a record whose MeasureTime is later
            // than now is also returned.
            records = session.getScaleRecordsEntityDao().queryBuilder()
                    .where(
                            ScaleRecordsEntityDao.Properties.Status.notEq(ScaleEntity.STATUS_DELETE),
                            ScaleRecordsEntityDao.Properties.AppUid.eq(appUid),
                            ScaleRecordsEntityDao.Properties.MeasureTime.ge(timestamp)  // ge 表示大于或等于
                    )
                    .orderAsc(ScaleRecordsEntityDao.Properties.MeasureTime)  // 按照时间升序排列
                    .build()
                    .list();
        } catch (Exception e) {
        }
        return records;
    }
}

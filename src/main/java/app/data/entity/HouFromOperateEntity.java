/*
 * Value object pairing a start flag with a nullable Long actId, with equality, hashing and text
 * form covering both fields.
 */
package app.data.entity;

import kotlin.jvm.internal.Intrinsics;

public final class HouFromOperateEntity {
    public final boolean startFlg;

    /**
     * Unlike startFlg it can be changed, yet it is part of equals and hashCode, so changing it
     * while the object is a hash key breaks lookups.
     */
    public Long actId;

    public HouFromOperateEntity(boolean startFlg, Long actId) {
        this.startFlg = startFlg;
        this.actId = actId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HouFromOperateEntity) {
                HouFromOperateEntity houFromOperateEntity = (HouFromOperateEntity) obj;
                if (this.startFlg == houFromOperateEntity.startFlg) {
                    if (Intrinsics.areEqual(this.actId, houFromOperateEntity.actId)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final boolean getStartFlg() {
        return this.startFlg;
    }

    @Override
    public int hashCode() {
        // The flag contributes 1 or 0, so the hash is flag*31 plus the id's hash; for example,
        // true with actId 5 gives 31 + 5 = 36.
        int flag = this.startFlg ? 1 : 0;
        if (flag != 0) {
            flag = 1;
        }
        int result = flag * 31;
        Long actId = this.actId;
        return result + (actId != null ? actId.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HouFromOperateEntity(startFlg=");
        sb.append(this.startFlg);
        sb.append(", actId=");
        sb.append(this.actId);
        sb.append(')');
        return sb.toString();
    }
}

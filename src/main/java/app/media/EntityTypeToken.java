/*
 * Captures BaseEntity<StsCredentials> as a runtime Type for Gson deserialization.
 */
package app.media;

import com.ralnevex.common.base.entity.BaseEntity;
import com.google.gson.reflect.TypeToken;

import app.model.StsCredentials;

public final class EntityTypeToken extends TypeToken<BaseEntity<StsCredentials>> {
}

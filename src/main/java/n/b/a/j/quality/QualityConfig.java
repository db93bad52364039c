/*
 * Value object describing an audio quality choice: a MusicQuality, a bitrate, a MusicFormat and an
 * int code, compared field by field.
 */
package n.b.a.j.quality;

import cn.zenrevik.autosdk.bean.notproguard.MusicFormat;
import cn.zenrevik.autosdk.bean.notproguard.MusicQuality;

public class QualityConfig implements Cloneable {
	public MusicQuality quality;
	public int bitrate;
	public MusicFormat type;
	public int format;

	/**
	 * The MusicFormat argument named format is stored in the type field, and the int argument
	 * named type is stored in the format field.
	 */
	public QualityConfig(MusicQuality quality, int bitrate, MusicFormat format, int type)
    {
		super();
		this.quality = quality;
		this.bitrate = bitrate;
		this.type = format;
		this.format = type;
	}

	/**
	 * Field-by-field copy from Object.clone; because the class implements Cloneable, the catch
	 * branch that returns null is not reached.
	 */
	public QualityConfig clone() {
		QualityConfig obj = null;
		try {
			obj = (QualityConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
	public boolean isLossless()
    {
		return quality.isLossless();
	}
	public boolean isHighQuality()
    {
		return quality.isHighQuality();
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof QualityConfig)) {
			return false;
		}
		QualityConfig other = (QualityConfig) obj;
		return (other.quality == this.quality) && (other.bitrate == this.bitrate) && (other.type == this.type) && (other.format == this.format);
	}

	/**
	 * Sums the two ordinals with bitrate and format, so objects equal under equals get equal
	 * hashes. For example, ordinals 1 and 2 with bitrate 320 and format 0 give 323.
	 */
	public int hashCode() {
		return this.quality.ordinal() + this.bitrate + this.type.ordinal()
				+ this.format;
	}
}

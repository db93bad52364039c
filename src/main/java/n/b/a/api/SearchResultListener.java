/*
 * Simpler search callback taking only a SearchStatus and the resulting Music list.
 */
package n.b.a.api;

import cn.zenrevik.autosdk.api.SearchStatus;
import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface SearchResultListener {

	public void onResult(SearchStatus status, List<Music> result);
}

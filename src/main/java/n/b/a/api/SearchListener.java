/*
 * Receives a SearchStatus, a Music list, and flags marking a new list and complete loading.
 */
package n.b.a.api;

import cn.zenrevik.autosdk.api.SearchStatus;
import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface SearchListener {
	public void onSearchResult(SearchStatus mSearchStatus, boolean isNewList,
			List<Music> mData, boolean isFinishLoadAll);
}

/*
 * Keeps, for each scene-channel-tag key, an in-memory deque of weak references to templates, and
 * mirrors it to local storage as an ordered uniqueId list, with each template also saved in
 * TemplateCache. initScene creates the deque, and the other methods expect it to exist.
 * loadInitData appends templates restored from stored ids, refreshData adds new ones at the head
 * or tail, and removeItem drops them by uniqueId. Each of these rebuilds a strong list of the
 * surviving templates, filters it through ContainerFactory.removeInvalid, and queues the write on
 * a single-thread executor so writes land in the order they were submitted. sceneCaches is a plain
 * HashMap with no locking.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 场景-频道 缓存池，缓存List
 *
 */
public class SceneChannelCache {
	private static final boolean DEBUG = SdkConfig.isDebug();
	//一个场景中，每个频道使用一个队列来缓存数据
	private static final Map<String, LinkedList<WeakReference<Template>>> sceneCaches = new HashMap<String, LinkedList<WeakReference<Template>>>();
	// 本地写入按提交顺序在单一线程上执行
	private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

	/**
	 * 将场景数据初始化，供后续使用。
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 */
	public static void initScene(final int sceneId, final int channelId, final String tag) {
		// 场景-频道-标签
		String key = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		// Replaces any existing deque for this key with an empty one, discarding its in-memory
		// entries; storage is left untouched.
		LinkedList<WeakReference<Template>> caches = new LinkedList<WeakReference<Template>>();
		sceneCaches.put(key, caches);
	}

	/**
	 * 加载初始数据，返回给场景使用，同时缓池
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 * @param size
	 * @return
	 */
	public static List<Template> loadInitData(int sceneId, int channelId, String tag, int size) {
		// The same key format is used by persistAsync, which keeps memory and storage aligned for
		// a scene.
		String sceneKey = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		if(DEBUG) Log.d("SceneSync", "getInitData sceneChannelKey:" + sceneKey);

		List<Template> refreshList = new ArrayList<Template>();
		// 场景保存的列表中，读出缓存的模板id列表
		List<String> channelList = loadChannelCache(sceneKey);
		if(channelList != null && channelList.size() > 0) {
			// Reads at most size ids, skipping empty ones and ids that TemplateCache cannot load.
			// For example, stored [a,b,c] with size 2 and b missing gives [a].
			for (int i = 0; i < channelList.size() && i < size; i++) {
				String moldId = channelList.get(i);
				if(!TextUtils.isEmpty(moldId)) {
					// 根据模板id，获取模板信息
					Template mold = TemplateCache.loadTemplate(moldId);
					if(mold != null) {
						// 添加到临时列表末尾
						refreshList.add(mold);
					}
				}
			}
		}

		// 将缓存列表'添加'到场景专用content的末尾
		LinkedList<WeakReference<Template>> caches = sceneCaches.get(sceneKey);
		// Restored templates are appended at the tail, so calling this twice adds them twice.
		if(caches != null) {
			for (int i = 0; i < refreshList.size(); i++) {
				final Template item = refreshList.get(i);
				caches.addLast(new WeakReference<Template>(item));
			}
		}

		// 将caches列表中的element提取出来，存到新的list中
		List<Template> objList = new ArrayList<Template>();
		// Entries whose template has been garbage-collected are skipped. caches must be non-null
		// here, which requires initScene to have run for this key.
		for(WeakReference<Template> obj : caches) {
			Template item = obj.get();
			if(item != null) {
				objList.add(item);
			}
		}

		// 删除掉无效的元素
		objList = sortList(objList);

		// 异步写本地
		persistAsync(sceneId, channelId, tag, objList);

		// 显示列表
		logList("getInitData", objList);

		return objList;
	}

	/**
	 * 根据刷新类型，在缓存中添加相应的元素，然后返回列表
	 * 三种情况：下拉刷新、自动刷新、上拉加载。
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 * @param loadType	用于指示加载模式，有下拉、自动、上拉三种模式。
	 * @param objList
	 * @return
	 */
	public static List<Template> refreshData(int sceneId, int channelId, String tag, int loadType, List<Template> objList) {
		String sceneKey = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		if(DEBUG) Log.d("SceneSync", "refreshNetData sceneChannelKey:" + sceneKey);

		// 读出场景的专用content
		LinkedList<WeakReference<Template>> caches = sceneCaches.get(sceneKey);
		if(caches != null) {
			// Types 0 and 1 insert from the last element back to the first, so the batch keeps its
			// order at the head: [x,y] into [a] gives [x,y,a]. Any other loadType adds nothing but
			// still persists and returns the current list.
			if (loadType == 0) {
				// 下拉刷新，添加到头部
				for (int i = objList.size() - 1; i >= 0; i--) {
					Template mold = objList.get(i);
					caches.addFirst(new WeakReference<Template>(mold));
				}
			} else if (loadType == 1) {
				// 自动刷新，添加到头部
				for (int i = objList.size() - 1; i >= 0; i--) {
					Template mold = objList.get(i);
					caches.addFirst(new WeakReference<Template>(mold));
				}
			} else if (loadType == 2) {
				// 上拉刷新，添加到尾部
				for (int i = 0; i < objList.size(); i++) {
					Template mold = objList.get(i);
					caches.addLast(new WeakReference<Template>(mold));
				}
			}
		}

		// 将caches列表中的element提取出来，存到新的list中
		objList = new ArrayList<Template>();
		// The objList parameter is reassigned to a fresh list; the caller's list object is left as
		// it was.
		for(WeakReference<Template> obj : caches) {
			Template item = obj.get();
			if(item != null) {
				objList.add(item);
			}
		}

		// 删除掉无效的元素
		objList = sortList(objList);

		// 异步写本地
		persistAsync(sceneId, channelId, tag, objList);

		// 显示列表
		logList("refreshNetData", objList);

		return objList;
	}

	/**
	 * 通知缓存列表，将一个item删除。
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 * @param templateItem
	 * @return
	 */
	public static List<Template> removeItem(int sceneId, int channelId, String tag, Template templateItem) {
		String sceneKey = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		if(DEBUG) Log.d("SceneSync", "removeData sceneChannelKey:" + sceneKey);
		// Every entry whose uniqueId equals that of templateItem is removed, duplicates included.
		// Entries with an empty uniqueId never match. Both the deque and templateItem must be
		// non-null.
		LinkedList<WeakReference<Template>> listDatas = sceneCaches.get(sceneKey);
		Iterator<WeakReference<Template>> it = listDatas.iterator();
		while (it.hasNext()) {
			WeakReference<Template> weakData = it.next();
			Template data = weakData.get();
			if(data != null && !TextUtils.isEmpty(data.uniqueId) && data.uniqueId.equals(templateItem.uniqueId)) {
				it.remove();
				if(DEBUG) Log.d("SceneSync", "removeData removed sceneChannelKey:" + sceneKey);
			}
		}

		// 取出剩余的元素
		List<Template> curData = new ArrayList<Template>();
		for(WeakReference<Template> obj : listDatas) {
			final Template item = obj.get();
			if(item != null) {
				curData.add(item);
			}
		}
		// Filters the list in place; the result is what gets persisted and returned.
		curData = sortList(curData);

		// 更新所有item到本地缓存
		persistAsync(sceneId, channelId, tag, curData);

		return curData;
	}

	/**
	 * 清除场景数据
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 */
	public static void clearScene(int sceneId, int channelId, String tag) {
		String sceneKey = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		if (DEBUG) Log.d("SceneSync", "removeAllData sceneChannelKey:" + sceneKey);
		// 清除内存中的缓存队列
		LinkedList<WeakReference<Template>> listDatas = sceneCaches.get(sceneKey);
		// Clears the in-memory deque without removing its map entry, so later calls for this key
		// still find a deque.
		if (listDatas != null && listDatas.size() > 0){
			listDatas.clear();
		}

		// 清除本地的缓存队列
		saveChannelCache(sceneKey, new ArrayList<Template>());
		persistAsync(sceneId, channelId, tag, new ArrayList<Template>());
	}

	/**
	 * 只保留队列中前prevail个数据，写到本地
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 * @param prevail
	 */
	public static void trimScene(int sceneId, int channelId, String tag, int prevail) {
		String sceneKey = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		if (DEBUG) Log.d("SceneSync", "cutToSize sceneChannelKey:" + sceneKey + " size:" + prevail);
		LinkedList<WeakReference<Template>> listDatas = sceneCaches.get(sceneKey);
		if(listDatas != null) {
			List<WeakReference<Template>> objList = new ArrayList<WeakReference<Template>>();
			int index = 0;
			// The first prevail entries are counted before collected templates are dropped. With
			// prevail 3 and [a, collected, b, c], the result is [a, b]. Only storage is cut; the
			// in-memory deque keeps every entry, and a prevail of 0 or less persists an empty
			// list.
			for(WeakReference<Template> obj : listDatas) {
				index++;
				if(index <= prevail) {
					objList.add(obj);
				} else {
					break;
				}
			}

			// 前prevail个数据
			List<Template> curData = new ArrayList<Template>();
			for(WeakReference<Template> obj : objList) {
				final Template item = obj.get();
				if(item != null) {
					curData.add(item);
				}
			}
			// 更新到本地
			persistAsync(sceneId, channelId, tag, curData);
		}

	}

	/**
	 * 对缓存实体列表删除无效的元素
	 * @param objList
	 * @return
	 */
	private static List<Template> sortList(List<Template> objList) {
		// 删除列表中的无效元素
		ContainerFactory.removeInvalid(objList);

		return objList;
	}

	/**
	 * 异步写场景队列到本地
	 * @param sceneId
	 * @param channelId
	 * @param tag
	 * @param objList
	 */
	private static void persistAsync(final int sceneId, final int channelId, final String tag, final List<Template> objList) {
		// The key is computed on the caller's thread. The runnable holds objList by reference,
		// which is why every caller passes a freshly built list.
		final String sceneKey = KeyFormatter.formatKeyWithSuffix(sceneId, channelId, tag);
		sWriter.execute(new Runnable() {
			@Override
			public void run() {
				// Templates are saved before the id list. Any exception is swallowed, so a failure
				// part-way through can leave some templates saved and the id list unchanged.
				try {
					for(Template obj : objList) {
						TemplateCache.saveTemplate(obj);
					}
					saveChannelCache(sceneKey, objList);
				} catch(Exception e) {}
			}
		});
	}

	/**
	 * 保存场景的模板列表到本地
	 * @param sceneChnKey
	 * @param templateList
	 */
	private static void saveChannelCache(String sceneChnKey, List<Template> templateList) {
		if(templateList == null || templateList.size() < 0) {
			return;
		}
		// 缓存当前列表的moldId列表
		JSONArray tempStack = new JSONArray();
		// Ids are stored as a JSON array string in list order, for example ["id1","id2"].
		for (Template anItemList : templateList) {
			tempStack.put(anItemList.uniqueId);
		}
		if(DEBUG) Log.d("SceneSync", "saveChannelListToCache:"+tempStack.toString());
		SceneStatus.setChannelTemplateList(SdkConfig.getContext(), sceneChnKey, tempStack.toString());
	}

	/**
	 * 从本地恢复模板列表
	 * @param sceneChnKey
	 * @return
	 */
	private static List<String> loadChannelCache(String sceneChnKey) {
		// Returns null when nothing is stored or parsing fails. A non-string element throws on the
		// cast, the exception is caught, and the whole list is lost.
		String str = SceneStatus.getChannelTemplateList(SdkConfig.getContext(), sceneChnKey);
		if(DEBUG) Log.d("SceneSync", "getChannelListFromCache:"+str);
		try {
			if (!TextUtils.isEmpty(str)) {
				List<String> templateList = new ArrayList<String>();

				JSONArray tempStack = new JSONArray(str);
				if (tempStack != null && tempStack.length() > 0) {
					for (int i = 0; i < tempStack.length(); i++) {
						String moldId = (String) tempStack.get(i);
						if (!TextUtils.isEmpty(moldId)) {
							templateList.add(moldId);
						}
					}
				}
				return templateList;
			}
		} catch(Exception e) {}
		return null;
	}

	/**
	 * 显示列表元素，用于日志观察
	 * @param tag
	 * @param objList
	 */
	private static void logList(String tag, List<Template> objList) {
		// The loop runs regardless of DEBUG; only the logging inside it depends on the flag.
		for(Template item : objList) {
			if(DEBUG) Log.d("SceneSync", tag + " uniqueid:" + item.uniqueId);
		}
	}

}

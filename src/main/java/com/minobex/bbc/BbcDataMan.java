/*
 * Fetches listening and reading content lists from one HTTP service, turns each JSON response into
 * typed lists, and keeps copies in preferences so screens can show cached data later. Each list
 * method passes an endpoint and a converter to the inherited handle(). The converter parses the
 * body with the shared Gson and builds objects with ReflectionUtil. For some endpoints it also
 * writes a cache that a matching load method reads back. The single instance from getDataMan()
 * also holds the user's ordered list of favorite article ids, loaded once on creation and
 * rewritten to preferences after every change.
 */
package com.minobex.bbc;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.http.ThreadHelper.BackThreadListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.tormevex.ebase.data.TataMenuType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BbcDataMan extends SuperDataMan {
	/**
	 * Lazily created single instance; getDataMan is synchronized so two threads cannot each create
	 * an instance with its own favorite list.
	 */
	private static BbcDataMan dataMan;
	
	/**
	 * The first call also runs loadFavors, so isFavor and listFavors see stored favorites without
	 * any further setup.
	 */
	public static synchronized BbcDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new BbcDataMan();
			dataMan.loadFavors();
		}
		
		return dataMan;
	}
	
	private BbcDataMan() {
		
	}

	public void listBBCCategoryIndex(HttpModuleHandleListener listener) {
		// The converter returns an empty list when the body cannot be parsed or mapped; nothing is
		// cached for this endpoint.
		handle("http://service.example/api/api.s?&h=QueryBbcListenCategoryIndexHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List categorys = new ArrayList();
						try {
							HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							categorys = ReflectionUtil.fillMapByReflect(ListenCategoryItem.class, map);
						} catch (Exception e) {
						}
						
						return categorys;
					}
				});

	}

	public void listTingliIndex(HttpModuleHandleListener listener) {
		handle("http://service.example/api/api.s?&h=QueryBbcRadioMallHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

					@Override
					public Object convert(final String json) {
						// Returns a map whose "datas" entry holds the Radio list; if parsing fails
						// the map stays empty and no cache is written, since savePref is only
						// reached after the list was built.
						Map result = new HashMap();
						try {
							HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							List radios = ReflectionUtil.fillMapByReflect(Radio.class, map);
							result.put("datas", radios);
							
							ThreadHelper.run(new BackThreadListener() {
								
								@Override
								public void background() {
									// Stores the raw response text, not the converted list, from a
									// ThreadHelper background task rather than inside convert
									// itself.
									savePref("radio_mall_index_cache", json);
								}
							});
							
							
						} catch (Exception e) {
						}
						
						return result;
					}
				});

	}
	
	
	
	public void listCategoryIndex(HttpModuleHandleListener listener) {
		// Same shape as listBBCCategoryIndex but for a different handler, and likewise without a
		// cache.
		handle("http://service.example/api/api.s?&h=QueryVoaListenCategoryIndexHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List categorys = new ArrayList();
						try {
							HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							categorys = ReflectionUtil.fillMapByReflect(ListenCategoryItem.class, map);
						} catch (Exception e) {
						}
						
						return categorys;
					}
				});

	}
	
	public void listVoaTop(HttpModuleHandleListener listener) {
		handle("http://service.example/api/api.s?h=QueryVoaTopHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String json) {
				List articles = new ArrayList();
				try {
					HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
					articles = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, map);
				} catch (Exception e) {
					// A failed parse returns early, so an empty list never overwrites the cached
					// top list.
					return articles;
				}
				
				try {
					// Writes under the key "etata_article_newdaily_voa_top", which
					// loadNewDailyCache("voa_top") reads back.
					saveNewDailyCache("voa_top", articles);
				} catch (Exception e) {
				}
				
				return articles;
			}
		});
	}
	
	
	/**
	 * Reads the list saved by saveNewDailyCache for the same type and returns an empty list when
	 * nothing is stored. The stored JSON array is parsed into generic maps and wrapped under
	 * "datas" before fillMapByReflect turns the entries into TataActicleMenu objects. There is no
	 * try here, so a malformed entry throws to the caller.
	 */
	public List<TataActicleMenu> loadNewDailyCache(String type) {
		String json = getPref("etata_article_newdaily_" + type, "");
		List articles = new ArrayList();
		
		if (!TextUtils.isEmpty(json)) {
			List list = ETMan.getManager().getGson().fromJson(json, List.class);

			Map wrapper = new HashMap();
			wrapper.put("datas", list);
			articles = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, wrapper);
		}
		
		return articles;
	}
	
	public void saveNewDailyCache(final String type, final List<TataActicleMenu> articles) {
		// Serialization and the write both run inside ThreadHelper's background task, not on the
		// caller's thread.
		ThreadHelper.run(new BackThreadListener() {
			
			@Override
			public void background() {
				String json = ETMan.getManager().getGson().toJson(articles);
				savePref("etata_article_newdaily_" + type, json);
			}
		});
		
	}

	public void listDailyRadioActicle(HttpModuleHandleListener listener) {
		handle("http://service.example/api/api.s?h=QueryListenRadioBbcDailyActicleHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String json) {
				List articles = new ArrayList();
				try {
					HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
					articles = ReflectionUtil.fillMapByReflect(ListenActicle.class, map);
				} catch (Exception e) {
					return articles;
				}
				
				try {
					// Unlike saveNewDailyCache, this write happens directly inside convert.
					saveRadioDailyCache(articles);
				} catch (Exception e) {
				}
				
				return articles;
			}
		});
	}
	
	
	/**
	 * Returns an empty list when nothing was saved. Otherwise it rebuilds ListenActicle objects
	 * from the array stored by saveRadioDailyCache, wrapping it under "datas" as loadNewDailyCache
	 * does.
	 */
	public List<ListenActicle> loadRadioDailyCache() {
		String pref = getPref("listenradio_article_daily", "");
		if (TextUtils.isEmpty(pref)) return new ArrayList<ListenActicle>();
		
		List list = ETMan.getManager().getGson().fromJson(pref, List.class);

		Map wrapper = new HashMap();
		wrapper.put("datas", list);
		List articles = ReflectionUtil.fillMapByReflect(ListenActicle.class, wrapper);
		
		return articles;
	}
	
	public void saveRadioDailyCache(final List<ListenActicle> articles) {
		savePref("listenradio_article_daily", ETMan.getManager().getGson().toJson(articles));
	}
	
	public void queryTataMenuByKeywords(String keyword, int page, HttpModuleHandleListener listener) {
		// The keyword is URL-encoded as UTF-8; because both adds sit in one try, an encoding
		// failure would send neither parameter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("k", URLEncoder.encode(keyword, "utf-8")));
			params.add(new BasicNameValuePair("page", String.valueOf(page)));
		} catch (UnsupportedEncodingException e) {
		}
		
		// Unlike most other list calls, these search results are returned without being cached.
		handle("http://service.example/api/api.s?h=QueryTataMenuByKeywordHandler", params, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String json) {
				List articles = new ArrayList();
				try {
					HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
					articles = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
				} catch (Exception e) {
					return articles;
				}
				
				return articles;
			}
		});
	}
	
	/**
	 * Favorite article ids in insertion order, oldest first, with each id held at most once by
	 * addFavor. Only ids live here; each article's content is stored separately by
	 * saveTingshuMenu.
	 */
	private List<String> favors = new ArrayList<String>();
	
	/**
	 * Replaces the list with the stored JSON array; when nothing is stored, the current list is
	 * kept as it is.
	 */
	public void loadFavors() {
		String pref = getPref("tingshu_article_favor", "");
		if (!TextUtils.isEmpty(pref)) {
			favors = ETMan.getManager().getGson().fromJson(pref, List.class);
		}

	}
	
	public boolean isFavor(String aid) {
		return favors.contains(aid);
	}
	
	/**
	 * Only the id is dropped and the list rewritten; the entry under "tingshu_article_" + aid
	 * stays in preferences.
	 */
	public void removeFavor(String aid) {
		favors.remove(aid);
		savePref("tingshu_article_favor", ETMan.getManager().getGson().toJson(favors));
	}
	
	public List<TataActicle> listFavors() {
		List<TataActicle> result = new ArrayList<TataActicle>();
		// Walks backwards so the most recently added favorite comes first; ids whose article entry
		// is missing or empty are skipped, so the result can be shorter than listFavorSize().
		for (int i = favors.size() - 1; i >= 0; i--) {
			String aid = favors.get(i);
			String json = getPref("tingshu_article_" + aid, "");
			if (!TextUtils.isEmpty(json)) {
				result.add(ETMan.getManager().getGson().fromJson(json, TataActicle.class));
			}
		}
		
		return result;
	}
	
	public int listFavorSize() {
		return favors.size();
	}
	
	public void clearFavors() {
		// Writes an empty string rather than an empty JSON list; loadFavors treats empty as
		// "nothing saved". The per-article entries are left in place.
		savePref("tingshu_article_favor", "");
		favors.clear();
	}
	
	/**
	 * Re-adding an existing id moves it to the end, so it counts as newest and listFavors shows it
	 * first. For example, [a, b] plus a gives [b, a].
	 */
	public void addFavor(String aid) {
		if(favors.contains(aid)) {
			favors.remove(aid);
		}
		
		favors.add(aid);
		savePref("tingshu_article_favor", ETMan.getManager().getGson().toJson(favors));
	}
	
	/**
	 * Stores the article JSON that listFavors reads by id. addFavor saves only the id, so
	 * listFavors skips an article that was never passed here.
	 */
	public void saveTingshuMenu(TataActicle ta, String aid) {
		String json = ETMan.getManager().getGson().toJson(ta);
		savePref("tingshu_article_" + aid, json);
	}
	
	public void listTataMenuTypes(HttpModuleHandleListener listener) {
		handle("http://service.example/api/api.s?h=QueryTingShuLevelMenuHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String json) {
				List articles = new ArrayList();
				
				try {
					HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
					articles = ReflectionUtil.fillMapByReflect(TataMenuType.class, map);
				} catch (Exception e) {
					return articles;
				}
				
				try {
					// Cached under "tingshu_tatamenu_types" for loadTataMenuTypes; on a parse
					// failure the early return leaves the old cache in place.
					saveTataMenuTypes(articles);
				} catch (Exception e) {
				}
				
				return articles;
			}
		});	
	}
	
	public void listTataActicleByTypes(final String code, HttpModuleHandleListener listener) {
		// The code value is appended to the URL as given, and it also serves as the suffix of the
		// category cache key.
		handle("http://service.example/api/api.s?h=QueryTingShuActicleByTypeHandler&code=" + code, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String json) {
				List articles = new ArrayList();
				try {
					HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
					articles = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
				} catch (Exception e) {
					// Parse failures are logged and return an empty list without touching the
					// category cache.
					Log.w("tingshudataman", e);
					return articles;
				}
				
				// Copied to a final local so the anonymous background task can capture it.
				final List fArticles = articles;
				try {
					ThreadHelper.run(new BackThreadListener() {
						
						@Override
						public void background() {
							// Writes under "tatamenu_types_" + code, which
							// loadTataMenuByCategory(code) reads back.
							saveTataMenuByCategory(code, fArticles);
						}
					});
				} catch (Exception e) {
					Log.w("tingshudataman", e);
				}
				
				return articles;
			}
		});	
	}
	
	public void saveTataMenuByCategory(String category, List<TataActicle> articles) {
		String json = ETMan.getManager().getGson().toJson(articles);
		savePref("tatamenu_types_" + category, json);
	}
	
	/**
	 * Returns an empty list when the category was never saved; otherwise the stored array is
	 * wrapped under "datas" and mapped to TataActicle objects.
	 */
	public List<TataActicle> loadTataMenuByCategory(String category) {
		String json = getPref("tatamenu_types_" + category, "");
		List lists = new ArrayList();
		if (!TextUtils.isEmpty(json)) {
			List list = ETMan.getManager().getGson().fromJson(json, List.class);
			Map wrapper = new HashMap();
			wrapper.put("datas", list);
			lists = ReflectionUtil.fillMapByReflect(TataActicle.class, wrapper);
		}
		
		return lists;
	}
	
	/**
	 * Counterpart of saveTataMenuTypes, following the same empty-or-rebuild pattern as the other
	 * load methods.
	 */
	public List<TataMenuType> loadTataMenuTypes() {
		String json = getPref("tingshu_tatamenu_types", "");
		List articles = new ArrayList();
		
		if (!TextUtils.isEmpty(json)) {
			List list = ETMan.getManager().getGson().fromJson(json, List.class);

			Map wrapper = new HashMap();
			wrapper.put("datas", list);
			articles = ReflectionUtil.fillMapByReflect(TataMenuType.class, wrapper);
		}
		
		return articles;
	}
	
	public void saveTataMenuTypes(List<TataMenuType> types) {
		savePref("tingshu_tatamenu_types", ETMan.getManager().getGson().toJson(types));
	}
}

/*
 * Singleton that fetches listening-content data through the inherited handle method and keeps
 * local copies of it in preferences. Each request passes a converter that parses the response with
 * Gson into a Map, then turns that Map into typed objects with ReflectionUtil.fillMapByReflect.
 * Several converters also write the result to a preference key, and the matching load methods read
 * those keys back, so cached data can be shown without the network. Favorites are kept as an
 * ordered list of codes under one key, with each article's JSON stored under its own per-code key.
 * answerMap holds answers in memory only; nothing here persists it.
 */
package com.minobex.bbc.tools;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.EncryptUtil;
import com.tormevex.base.util.ReflectionUtil;
import com.minobex.bbc.BbcDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.tormevex.ebase.data.TataMenuType;
import com.tormevex.readfollow.FollowRead;
import com.tormevex.readfollow.FollowReadDataMan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class LazyListenDataMan extends SuperDataMan {
	/**
	 * The single shared instance; it is created lazily in getDataMan.
	 */
	private static LazyListenDataMan dataMan;
	private List<String> favors = new ArrayList<String>();
	/**
	 * Keyed first by tag id and then by position, each value is a two-slot array of answers;
	 * getAnswer only ever reads slot 0.
	 */
	private Map<String, Map<Integer, String[]>> answerMap = new HashMap<String, Map<Integer, String[]>>();

	/**
	 * Synchronized so only one instance is built; loadFavors runs just once, on creation, so
	 * favors already reflect the stored preferences before any caller sees the instance.
	 */
	public static synchronized LazyListenDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new LazyListenDataMan();
			dataMan.loadFavors();
		}
		return dataMan;
	}

	private LazyListenDataMan() {

	}

	/**
	 * Returns "" when nothing has been stored for the tag or for the position; otherwise it
	 * returns the first of the two stored answers.
	 */
	public String getAnswer(String tagid, int pos) {
		Map<Integer, String[]> currAnswerMap = answerMap.get(tagid);
		if (currAnswerMap == null)
			return "";

		String[] answers = currAnswerMap.get(pos);
		if (answers == null)
			return "";
		return answers[0];
	}

	/**
	 * Creates the inner map and the array only when they are absent, so calling again with the
	 * same tag and index overwrites the same array in place.
	 */
	public void putAnswer(String tagId, int index, String answer1, String answer2) {
		Map<Integer, String[]> answers = answerMap.get(tagId);
		if (answers == null) {
			answers = new HashMap<Integer, String[]>();
			answerMap.put(tagId, answers);
		}

		String[] answer = answers.get(index);
		if (answer == null) {
			answer = new String[2];
			answers.put(index, answer);
		}
		answer[0] = answer1;
		answer[1] = answer2;
	}

	/**
	 * Follow-reads already cached for this show and season are delivered to the listener at once.
	 * The request is still sent, so the cache gets refreshed.
	 */
	public void listFollowReads(final String showId, final String seasonId, HttpModuleHandleListener listener) {
		String url = "http://listen.example/api/api.s?h=QueryFollowReadWithBlankHandler&id=" + showId + "&source=" + seasonId;
		List<FollowRead> datas = FollowReadDataMan.getDataMan().loadFollowReads(showId, seasonId);
		if (datas != null && datas.size() > 0) {
			listener.onComplete(url, datas);
			// Swapping in a listener that ignores everything stops the original listener from
			// being called a second time when the network reply arrives.
			listener = new HttpModuleHandleListener() {

				@Override
				public void onFail(Object tag, String err) {}

				@Override
				public void onComplete(Object tag, Object o) {}
			};
		}

		this.handle(url, new HashMap(),
				listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List<FollowRead> reads = new ArrayList<FollowRead>();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							reads = (List<FollowRead>) ReflectionUtil.fillMapByReflect(FollowRead.class, data);
							if (reads != null)
								for (FollowRead ftr : reads) {
									// Only non-empty content is transformed. It is Base64-decoded
									// first and the result is then passed to decrypt, so the
									// objects returned and cached hold the transformed text.
									String article = ftr.getContent();
									if (!TextUtils.isEmpty(article)) {
										article = EncryptUtil.decodeBase64(article);
										article = EncryptUtil.decrypt(article);
										ftr.setContent(article);
									}
								}
							// Saved inline on the converter's thread, so the next call for the
							// same show and season finds these entries through loadFollowReads. An
							// exception anywhere in the block is swallowed, and whatever reads
							// holds at that point is returned.
							FollowReadDataMan.getDataMan().saveFollowReads(reads, showId, seasonId);
						} catch (Exception e) {}
						return reads;
					}
				});

	}

	public void listLazyListenCategoryByCode(final String code, HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?h=QueryLazyListenCategoryHandler&code=" + code, new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List<TataActicle> datas = new ArrayList<TataActicle>();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							// Only the articles of the first menu in the response are used; an
							// empty or null menu list leaves datas as the empty list.
							List<TataActicleMenu> menus = (List<TataActicleMenu>) ReflectionUtil.fillMapByReflect(TataActicleMenu.class, data);;
							if (menus != null && menus.size() > 0) {
								datas = menus.get(0).getActicles();
								final List<TataActicle> items = datas;
								// The save runs on a background thread so convert can return
								// without waiting; loadTataMenuByCategory(code) later reads what
								// it stores.
								ThreadHelper.run(new ThreadHelper.BackThreadListener() {

									@Override
									public void background() {
										saveTataMenuByCategory(code, items);
									}
								});
							}
						} catch (Exception e) {
							// Reset on any failure so the caller gets an empty list instead of a
							// half-built one.
							datas = new ArrayList<TataActicle>();
						}
						return datas;
					}
				});
	}

	public void listLazyListenIndex(HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?h=QueryLazyListenIndexHandler", new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List datas = new ArrayList();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							datas = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, data);
						} catch (Exception e) {
							// Returning here on a parse failure skips the cache write below, so
							// the saved index is not replaced.
							return datas;
						}

						try {
							// Stored through BbcDataMan under "lazyindex". A failure while caching
							// is ignored, and the parsed data is still returned.
							BbcDataMan.getDataMan().saveNewDailyCache("lazyindex", datas);
						} catch (Exception e) {}

						return datas;
					}
				});
	}

	public void queryTataMenuByKeywords(String key, int page, HttpModuleHandleListener listener) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			// The keyword is URL-encoded as UTF-8 before it goes into the request parameters. If
			// encoding throws, the page parameter on the next line is not added either, and the
			// request is sent with no parameters.
			params.add(new BasicNameValuePair("k", URLEncoder.encode(key, "utf-8")));
			params.add(new BasicNameValuePair("page", String.valueOf(page)));
		} catch (UnsupportedEncodingException e) {}
		this.handle("http://listen.example/api/api.s?h=QueryTataMenuByKeywordHandler", params, listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List datas = new ArrayList();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							datas = ReflectionUtil.fillMapByReflect(TataActicle.class, data);
						} catch (Exception e) {}
						return datas;
					}
				});
	}

	public void listHotwords(HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?&h=QueryTataMenuHotwordHandler", new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List datas = new ArrayList();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							datas = ReflectionUtil.fillMapByReflect(Hotword.class, data);
						} catch (Exception e) {}
						return datas;
					}
				});
	}

	/**
	 * The favorites preference is a JSON array of codes. When it is empty, favors keeps its
	 * current list.
	 */
	public void loadFavors() {
		String content = getPref("tingshu_article_favor", "");
		if (!TextUtils.isEmpty(content)) {
			favors = ETMan.getManager().getGson().fromJson(content, List.class);
		}
	}

	public boolean isFavor(String code) {
		return favors.contains(code);
	}

	public void removeFavor(String code) {
		favors.remove(code);
		String content = ETMan.getManager().getGson().toJson(favors);
		savePref("tingshu_article_favor", content);
	}

	/**
	 * Walks from the end of the list so the most recently added favorite comes first. A code with
	 * no article saved by saveTingshuMenu is skipped, so the result can be shorter than
	 * listFavorSize.
	 */
	public List<TataActicle> listFavors() {
		List<TataActicle> result = new ArrayList<TataActicle>();
		for (int i = favors.size() - 1; i >= 0; i--) {
			String content = getPref("tingshu_article_" + favors.get(i), "");
			if (!TextUtils.isEmpty(content)) {
				TataActicle item = ETMan.getManager().getGson().fromJson(content, TataActicle.class);
				result.add(item);
			}
		}
		return result;
	}

	public int listFavorSize() {
		return favors.size();
	}

	public void clearFavors() {
		// Clears only the list of codes; the per-code article entries written by saveTingshuMenu
		// stay in preferences.
		savePref("tingshu_article_favor", "");
		favors.clear();
	}

	/**
	 * Removing first and then appending moves an existing code to the end, so the list holds no
	 * duplicates and stays in order of the last add; the whole list is then saved again.
	 */
	public void addFavor(String code) {
		if (favors.contains(code))
			favors.remove(code);
		favors.add(code);
		String content = ETMan.getManager().getGson().toJson(favors);
		savePref("tingshu_article_favor", content);
	}

	/**
	 * The favorCode must match the code given to addFavor, because listFavors looks up
	 * "tingshu_article_" plus that code.
	 */
	public void saveTingshuMenu(TataActicle acticle, String favorCode) {
		String content = ETMan.getManager().getGson().toJson(acticle);
		savePref("tingshu_article_" + favorCode, content);
	}

	/**
	 * Reads the raw discovery JSON saved by listDiscoveryWithCategory and parses it the same way.
	 * It returns an empty map when nothing is cached or parsing fails.
	 */
	public Map<String, Object> loadIndexCacheWithCategory() {
		String content = getPref("etingnovel_discovery_cache", "");
		Map<String, Object> datas = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(content)) {
			try {
				Map data = ETMan.getManager().getGson().fromJson(content, HashMap.class);
				List<TataActicleMenu> newMenus = (List<TataActicleMenu>) ReflectionUtil.fillMapByReflect(TataActicleMenu.class, data);
				// As loadMenus shows, fillMapByReflect reads the list stored under "datas", so the
				// "tops" list is copied there to be parsed as NavigationMenu. This overwrites the
				// entry that has already been parsed into newMenus.
				data.put("datas", data.get("tops"));
				ReflectionUtil.fillMapByReflect(NavigationMenu.class, data);
				List<NavigationMenu> tops = (List<NavigationMenu>) ReflectionUtil.fillMapByReflect(NavigationMenu.class, data);
				datas.put("datas", newMenus);
				datas.put("tops", tops);
			} catch (Exception e) {}
		}
		return datas;
	}

	@SuppressWarnings("unchecked")
	public void listDiscoveryWithCategory(HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?&h=QueryETingNovelDiscoveryHandler", new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(final String json) {
						Map datas = new HashMap();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							List<TataActicleMenu> newMenus = (List<TataActicleMenu>) ReflectionUtil.fillMapByReflect(TataActicleMenu.class, data);
							data.put("datas", data.get("tops"));
							ReflectionUtil.fillMapByReflect(NavigationMenu.class, data);
							List<NavigationMenu> tops = (List<NavigationMenu>) ReflectionUtil.fillMapByReflect(NavigationMenu.class, data);
							datas.put("datas", newMenus);
							datas.put("tops", tops);

							ThreadHelper.run(new ThreadHelper.BackThreadListener() {

								@Override
								public void background() {
									// The raw response text is cached, not the parsed maps, and
									// only after parsing has succeeded; loadIndexCacheWithCategory
									// parses it again later.
									savePref("etingnovel_discovery_cache", json);
								}

							});
						} catch (Exception e) {}
						return datas;
					}
				});
	}

	public void listTingShuMenus(HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?h=QueryTingShuNewMenuHandler", new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List menus = new ArrayList();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							menus = ReflectionUtil.fillMapByReflect(NavigationMenu.class, data);
						} catch (Exception e) {
							// A parse failure returns before saveMenus, so the stored menus stay
							// as they were.
							return menus;
						}

						try {
							saveMenus(menus);
						} catch (Exception e) {}
						return menus;
					}
				});
	}

	/**
	 * The stored menus are a bare JSON array, so they are wrapped under "datas" for
	 * fillMapByReflect. When nothing is cached or parsing yields no entries, four built-in
	 * categories are returned instead.
	 */
	public List<NavigationMenu> loadMenus() {
		String content = getPref("tingshu_menus", "");
		List<NavigationMenu> list = new ArrayList<NavigationMenu>();
		if (!TextUtils.isEmpty(content)) {
			List items = ETMan.getManager().getGson().fromJson(content, List.class);
			Map data = new HashMap();
			data.put("datas", items);
			list = (List<NavigationMenu>) ReflectionUtil.fillMapByReflect(NavigationMenu.class, data);
		}

		if (list == null || list.size() < 1) {
			list = new ArrayList<NavigationMenu>();
			NavigationMenu menu = new NavigationMenu();
			menu.setCategory("书虫");
			menu.setCode("tingshu_shuchong");
			list.add(menu);

			menu = new NavigationMenu();
			menu.setCategory("有声读物");
			menu.setCode("tingshu_duwu");
			list.add(menu);

			menu = new NavigationMenu();
			menu.setCategory("TED演讲");
			menu.setCode("tingshu_ted");
			list.add(menu);

			menu = new NavigationMenu();
			menu.setCategory("名人传记");
			menu.setCode("tingshu_mingrenzhuanji");
			list.add(menu);

		}

		return list;
	}

	public void saveMenus(List<NavigationMenu> menus) {
		String content = ETMan.getManager().getGson().toJson(menus);
		savePref("tingshu_menus", content);
	}

	public void listTataMenuTypes(HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?h=QueryTingShuLevelMenuHandler", new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List types = new ArrayList();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							types = ReflectionUtil.fillMapByReflect(TataMenuType.class, data);
						} catch (Exception e1) {
							// On a parse failure this returns before saveTataMenuTypes, so the
							// cached types are kept.
							return types;
						}

						try {
							saveTataMenuTypes(types);
						} catch (Exception e) {}
						return types;
					}
				});
	}

	public void listTataActicleByTypes(final String code, HttpModuleHandleListener listener) {
		this.handle("http://listen.example/api/api.s?h=QueryTingShuActicleByTypeHandler&code=" + code, new HashMap(), listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String json) {
						List types = new ArrayList();
						try {
							Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
							types = ReflectionUtil.fillMapByReflect(TataActicle.class, data);
						} catch (Exception e1) {
							Log.w("tingshudataman", e1);
							return types;
						}

						try {
							// Copied into a final local so the anonymous background task can
							// capture it; the cache key comes from the captured code.
							final List acticles = types;
							ThreadHelper.run(new ThreadHelper.BackThreadListener() {

								@Override
								public void background() {
									saveTataMenuByCategory(code, acticles);
								}
							});
						} catch (Exception e) {
							Log.w("tingshudataman", e);
						}
						return types;
					}
				});
	}

	public void saveTataMenuByCategory(String code, List<TataActicle> acticles) {
		String content = ETMan.getManager().getGson().toJson(acticles);
		savePref("tatamenu_types_" + code, content);
	}

	@SuppressWarnings("unchecked")
	public List<TataActicle> loadTataMenuByCategory(String code) {
		String content = getPref("tatamenu_types_" + code, "");
		List<TataActicle> datas = null;
		if (TextUtils.isEmpty(content))
			datas = new ArrayList<TataActicle>();
		else {
			List lists = ETMan.getManager().getGson().fromJson(content, List.class);
			Map data = new HashMap();
			data.put("datas", lists);
			datas = ReflectionUtil.fillMapByReflect(TataActicle.class, data);
		}
		return datas;
	}

	@SuppressWarnings("unchecked")
	public List<TataMenuType> loadTataMenuTypes() {
		// Reads the same key that saveTataMenuTypes writes, and it is unwrapped the same way as in
		// loadTataMenuByCategory.
		String content = getPref("tingshu_tatamenu_types", "");
		List<TataMenuType> types = null;
		if (TextUtils.isEmpty(content))
			types = new ArrayList<TataMenuType>();
		else {
			List lists = ETMan.getManager().getGson().fromJson(content, List.class);
			Map data = new HashMap();
			data.put("datas", lists);
			types = ReflectionUtil.fillMapByReflect(TataMenuType.class, data);
		}
		return types;
	}

	public void saveTataMenuTypes(List<TataMenuType> types) {
		String content = ETMan.getManager().getGson().toJson(types);
		savePref("tingshu_tatamenu_types", content);
	}

}

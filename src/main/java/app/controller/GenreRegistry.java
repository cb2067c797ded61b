/*
 * Builds, once at class load, a single shared registry of book genres held two ways: a Hashtable
 * from a short genre key to its TreeNode, and a Vector of group TreeNodes in a fixed display
 * order. The static block first creates every genre node and stores it under its key. It then
 * builds each group by fetching those same node objects back out of the table and adding them as
 * children. A genre node reached through the table and through a group is therefore the very same
 * object. Callers reach everything through getInstance and the three getters, which hand out the
 * live collections.
 */
package app.controller;

import app.ui.TreeNode;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Declared final with a private constructor, so the one instance built in the static block is the
 * only one, and no subclass can add another.
 */
public final class GenreRegistry {
	/**
	 * Maps each genre key, such as "sf_action" or "det_police", to the TreeNode created for it.
	 * Each key is stored once. A later put with the same key would replace the node, and any group
	 * built before that would keep pointing at the old object.
	 */
	private Hashtable genresByKey;
	/**
	 * Groups in the order the static block appends them, beginning with "sf" and ending with
	 * "home". Hashtable iteration order is not insertion order, so any ordered listing has to come
	 * from this Vector rather than from the table.
	 */
	private Vector genreGroups;

	/**
	 * Assigned only in the static block. Because class initialization finishes before any static
	 * method runs, getInstance never sees it null under normal loading.
	 */
	private static GenreRegistry instance;

	/**
	 * Returns the live table rather than a copy. A put or remove by a caller changes what every
	 * other user of the registry sees, but it does not change the groups, which already hold their
	 * node references.
	 */
	public final Hashtable getGenresByKey() {
		return genresByKey;
	}

	/**
	 * No lazy creation or locking is needed here, since the JVM's class-initialization guarantee
	 * covers the one-time construction in the static block.
	 */
	public static GenreRegistry getInstance() {
		return instance;
	}

	/**
	 * Returns the live Vector of all groups, including any whose items are empty. Use
	 * getNonEmptyGroups when only populated groups should be shown.
	 */
	public final Vector getGenreGroups() {
		return genreGroups;
	}

	/**
	 * Walks the groups in their stored order and keeps only those whose getItems() reports a size
	 * above zero. The result preserves the original relative order, for example sf, det, prose
	 * when only those three have items.
	 */
	public final Vector getNonEmptyGroups() {
		// A new Vector is built on every call, so removing or adding entries in the result leaves
		// genreGroups untouched. The group objects inside it are still the shared ones.
		Vector v = new Vector();
		for (int i = 0; i < genreGroups.size(); i++) {
			// The cast assumes every element of genreGroups is a TreeNode. The static block only
			// adds TreeNodes, but something else added through getGenreGroups would fail here with
			// a ClassCastException.
			TreeNode g = (TreeNode) genreGroups.elementAt(i);
			// The test uses getItems(), not the children added by addChild in the static block, so
			// a group with children can still be skipped here.
			if(g.getItems().size() > 0)
				v.addElement(g);
		}
		// When no group has items this returns an empty Vector, never null.
		return v;
	}

	static {
		// Created before either collection exists. Its fields stay null until the next two lines
		// run, because the private constructor assigns nothing.
		instance = new GenreRegistry();

		// The table must be filled before the groups are built below, since every group child is
		// looked up from it. A key missing from the table would make get return null, and that
		// null would then be passed to addChild.
		instance.genresByKey = new Hashtable();
		instance.genreGroups = new Vector();

		
		// Each genre node is built with its key as the first argument and a Russian display title
		// as the second. The table key and the node's first argument are kept identical, line for
		// line.
		instance.genresByKey.put("sf_action", new TreeNode("sf_action", "Боевая фантастика"));
		instance.genresByKey.put("sf_epic", new TreeNode("sf_epic", "Эпическая фантастика"));
		instance.genresByKey.put("sf_heroic", new TreeNode("sf_heroic", "Героическая фантастика"));
		instance.genresByKey.put("sf_detective", new TreeNode("sf_detective", "Детективная фантастика"));			
		instance.genresByKey.put("sf_cyberpunk", new TreeNode("sf_cyberpunk", "Киберпанк"));
		instance.genresByKey.put("sf_space", new TreeNode("sf_space", "Космическая фантастика"));			
		instance.genresByKey.put("sf_social", new TreeNode("sf_social", "Социально-психологическая фантастика"));
		instance.genresByKey.put("sf_horror", new TreeNode("sf_horror", "Ужасы и Мистика"));			
		instance.genresByKey.put("sf_humor", new TreeNode("sf_humor", "Юмористическая фантастика"));			
		instance.genresByKey.put("sf_fantasy", new TreeNode("sf_fantasy", "Фэнтези"));									
		// The plain "sf" entry is added to the table here and placed into the "sf" group after the
		// more specific sf_ genres, as that group's last child.
		instance.genresByKey.put("sf", new TreeNode("sf", "Научная Фантастика"));			

		
		instance.genresByKey.put("det_classic", new TreeNode("det_classic", "Классический детектив"));
		instance.genresByKey.put("det_police", new TreeNode("det_police", "Полицейский детектив"));
		instance.genresByKey.put("det_action", new TreeNode("det_action", "Боевик"));
		instance.genresByKey.put("det_irony", new TreeNode("det_irony", "Иронический детектив"));
		instance.genresByKey.put("det_history", new TreeNode("det_history", "Исторический детектив"));
		instance.genresByKey.put("det_espionage", new TreeNode("det_espionage", "Шпионский детектив"));
		instance.genresByKey.put("det_crime", new TreeNode("det_crime", "Криминальный детектив"));
		instance.genresByKey.put("det_political", new TreeNode("det_political", "Политический детектив"));
		instance.genresByKey.put("det_maniac", new TreeNode("det_maniac", "Маньяки"));
		instance.genresByKey.put("det_hard", new TreeNode("det_hard", "Крутой детектив"));			
		// "thriller" and "detective" have no det_ prefix, yet the group code below still places
		// both in the "det" group.
		instance.genresByKey.put("thriller", new TreeNode("thriller", "Триллер"));			
		instance.genresByKey.put("detective", new TreeNode("detective", "Детектив"));			

		
		instance.genresByKey.put("prose_classic", new TreeNode("prose_classic", "Классическая проза"));			
		instance.genresByKey.put("prose_history", new TreeNode("prose_history", "Историческая проза"));			
		instance.genresByKey.put("prose_contemporary", new TreeNode("prose_contemporary", "Современная проза"));
		instance.genresByKey.put("prose_counter", new TreeNode("prose_counter", "Контркультура"));			
		instance.genresByKey.put("prose_rus_classic", new TreeNode("prose_rus_classic", "Русская классическая проза"));			
		instance.genresByKey.put("prose_su_classics", new TreeNode("prose_su_classics", "Советская классическая проза"));			

		
		instance.genresByKey.put("love_contemporary", new TreeNode("love_contemporary", "Современные любовные романы"));
		instance.genresByKey.put("love_history", new TreeNode("love_history", "Исторические любовные романы"));
		instance.genresByKey.put("love_detective", new TreeNode("love_detective", "Остросюжетные любовные романы"));			
		instance.genresByKey.put("love_short", new TreeNode("love_short", "Короткие любовные романы"));			
		instance.genresByKey.put("love_erotica", new TreeNode("love_erotica", "Эротика"));			

		
		instance.genresByKey.put("adv_western", new TreeNode("adv_western", "Вестерн"));
		instance.genresByKey.put("adv_history", new TreeNode("adv_history", "Исторические приключения"));			
		instance.genresByKey.put("adv_indian", new TreeNode("adv_indian", "Приключения про индейцев"));			
		instance.genresByKey.put("adv_maritime", new TreeNode("adv_maritime", "Морские приключения"));
		instance.genresByKey.put("adv_geo", new TreeNode("adv_geo", "Путешествия и география"));			
		instance.genresByKey.put("adv_animal", new TreeNode("adv_animal", "Природа и животные"));			
		instance.genresByKey.put("adventure", new TreeNode("adventure", "Прочие приключения"));			

		
		instance.genresByKey.put("child_tale", new TreeNode("child_tale", "Сказка"));
		instance.genresByKey.put("child_verse", new TreeNode("child_verse", "Детские стихи"));			
		instance.genresByKey.put("child_prose", new TreeNode("child_prose", "Детская проза"));			
		instance.genresByKey.put("child_sf", new TreeNode("child_sf", "Детская фантастика"));
		instance.genresByKey.put("child_det", new TreeNode("child_det", "Детские остросюжетные"));			
		instance.genresByKey.put("child_adv", new TreeNode("child_adv", "Детские приключения"));			
		instance.genresByKey.put("child_education", new TreeNode("child_education", "Детская образовательная литература"));			
		instance.genresByKey.put("children", new TreeNode("children", "Прочая детская литература"));			

		
		// This table entry shares its key with the "poetry" group node built below. They are
		// separate objects, and the group itself is never put into this table.
		instance.genresByKey.put("poetry", new TreeNode("poetry", "Поэзия"));			

		
		// "dramaturgy" has no group of its own. It becomes the second child of the "poetry" group.
		instance.genresByKey.put("dramaturgy", new TreeNode("dramaturgy", "Драматургия"));			

		
		instance.genresByKey.put("antique_ant", new TreeNode("antique_ant", "Античная литература"));			
		instance.genresByKey.put("antique_european", new TreeNode("antique_european", "Европейская старинная литература"));
		instance.genresByKey.put("antique_russian", new TreeNode("antique_russian", "Древнерусская литература"));			
		instance.genresByKey.put("antique_east", new TreeNode("antique_east", "Древневосточная литература"));			
		instance.genresByKey.put("antique_myths", new TreeNode("antique_myths", "Мифы. Легенды. Эпос"));			
		instance.genresByKey.put("antique", new TreeNode("antique", "Прочая старинная литература"));			

		
		instance.genresByKey.put("sci_history", new TreeNode("sci_history", "История"));
		instance.genresByKey.put("sci_psychology", new TreeNode("sci_psychology", "Психология"));			
		instance.genresByKey.put("sci_culture", new TreeNode("sci_culture", "Культурология"));			
		instance.genresByKey.put("sci_religion", new TreeNode("sci_religion", "Религиоведение"));
		instance.genresByKey.put("sci_philosophy", new TreeNode("sci_philosophy", "Философия"));			
		instance.genresByKey.put("sci_politics", new TreeNode("sci_politics", "Политика"));			
		instance.genresByKey.put("sci_business", new TreeNode("sci_business", "Деловая литература"));			
		instance.genresByKey.put("sci_juris", new TreeNode("sci_juris", "Юриспруденция"));
		instance.genresByKey.put("sci_linguistic", new TreeNode("sci_linguistic", "Языкознание"));			
		instance.genresByKey.put("sci_medicine", new TreeNode("sci_medicine", "Медицина"));			
		instance.genresByKey.put("sci_phys", new TreeNode("sci_phys", "Физика"));
		instance.genresByKey.put("sci_math", new TreeNode("sci_math", "Математика"));			
		instance.genresByKey.put("sci_chem", new TreeNode("sci_chem", "Химия"));			
		instance.genresByKey.put("sci_biology", new TreeNode("sci_biology", "Биология"));			
		instance.genresByKey.put("sci_tech", new TreeNode("sci_tech", "Технические науки"));			
		instance.genresByKey.put("science", new TreeNode("science", "Прочая научная литература"));			

		
		instance.genresByKey.put("comp_www", new TreeNode("comp_www", "Интернет"));
		instance.genresByKey.put("comp_programming", new TreeNode("comp_programming", "Программирование"));			
		// The backslash-escaped quotes are part of the Java literal, so the stored title contains
		// literal double-quote characters.
		instance.genresByKey.put("comp_hard", new TreeNode("comp_hard", "Компьютерное \"железо\" (аппаратное обеспечение)"));			
		instance.genresByKey.put("comp_soft", new TreeNode("comp_soft", "Программы"));
		instance.genresByKey.put("comp_db", new TreeNode("comp_db", "Базы данных"));			
		instance.genresByKey.put("comp_osnet", new TreeNode("comp_osnet", "ОС и Сети"));			
		instance.genresByKey.put("computers", new TreeNode("computers", "Прочая околокомпьютерная литература"));			

		
		instance.genresByKey.put("ref_encyc", new TreeNode("ref_encyc", "Энциклопедии"));
		instance.genresByKey.put("ref_dict", new TreeNode("ref_dict", "Словари"));			
		instance.genresByKey.put("ref_ref", new TreeNode("ref_ref", "Справочники"));			
		instance.genresByKey.put("ref_guide", new TreeNode("ref_guide", "Руководства"));
		instance.genresByKey.put("reference", new TreeNode("reference", "Прочая справочная литература"));			

		
		instance.genresByKey.put("nonf_biography", new TreeNode("nonf_biography", "Биографии и Мемуары"));
		instance.genresByKey.put("nonf_publicism", new TreeNode("nonf_publicism", "Публицистика"));			
		instance.genresByKey.put("nonf_criticism", new TreeNode("nonf_criticism", "Критика"));			
		// "design" has no nonf_ prefix but is still placed in the "nonf" group below, so a key's
		// prefix alone does not show which group it belongs to.
		instance.genresByKey.put("design", new TreeNode("design", "Искусство и Дизайн"));
		instance.genresByKey.put("nonfiction", new TreeNode("nonfiction", "Прочая документальная литература"));			

		
		instance.genresByKey.put("religion_rel", new TreeNode("religion_rel", "Религия"));
		instance.genresByKey.put("religion_esoterics", new TreeNode("religion_esoterics", "Эзотерика"));			
		instance.genresByKey.put("religion_self", new TreeNode("religion_self", "Самосовершенствование"));			
		instance.genresByKey.put("religion", new TreeNode("religion", "Прочая религиозная литература"));			

		
		instance.genresByKey.put("humor_anecdote", new TreeNode("humor_anecdote", "Анекдоты"));
		instance.genresByKey.put("humor_prose", new TreeNode("humor_prose", "Юмористическая проза"));			
		instance.genresByKey.put("humor_verse", new TreeNode("humor_verse", "Юмористические стихи"));			
		instance.genresByKey.put("humor", new TreeNode("humor", "Прочий юмор"));			

		
		instance.genresByKey.put("home_cooking", new TreeNode("home_cooking", "Кулинария"));
		instance.genresByKey.put("home_pets", new TreeNode("home_pets", "Домашние животные"));			
		instance.genresByKey.put("home_crafts", new TreeNode("home_crafts", "Хобби и ремесла"));			
		instance.genresByKey.put("home_entertain", new TreeNode("home_entertain", "Развлечения"));
		instance.genresByKey.put("home_health", new TreeNode("home_health", "Здоровье"));			
		instance.genresByKey.put("home_garden", new TreeNode("home_garden", "Сад и огород"));			
		instance.genresByKey.put("home_diy", new TreeNode("home_diy", "Сделай сам"));			
		instance.genresByKey.put("home_sport", new TreeNode("home_sport", "Спорт"));			
		instance.genresByKey.put("home_sex", new TreeNode("home_sex", "Эротика, Секс"));			
		instance.genresByKey.put("home", new TreeNode("home", "Прочиее домоводство"));			
	

		// One variable is reused for every group. Each new TreeNode is assigned to it only after
		// the previous group has been appended, so no group loses its reference.
		TreeNode g;
		
		// Unlike the genre nodes, group nodes get a camelCase English string as the second
		// argument instead of a Russian title. Children are added in the order listed, and that
		// becomes the order within the group.
		g = new TreeNode("sf", "scienceFiction");
		g.addChild((TreeNode) instance.genresByKey.get("sf_action"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_epic"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_heroic"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_detective"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_cyberpunk"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_space"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_social"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_horror"));
		g.addChild((TreeNode) instance.genresByKey.get("sf_humor"));
		// Every other sf_ key joins this group except "sf_fantasy", which goes into the separate
		// "f" group below.
		g.addChild((TreeNode) instance.genresByKey.get("sf"));
		instance.genreGroups.addElement(g);

		// This group has a single child. It still counts as its own entry in genreGroups and is
		// filtered by getNonEmptyGroups like any other group.
		g = new TreeNode("f", "fantasy");
		g.addChild((TreeNode) instance.genresByKey.get("sf_fantasy"));
		instance.genreGroups.addElement(g);
		
		// This group has the most children of any besides "sci", twelve in all. They are the ten
		// det_ keys plus "thriller" and "detective".
		g = new TreeNode("det", "mysteriesAndThrillers");
		g.addChild((TreeNode) instance.genresByKey.get("det_classic"));
		g.addChild((TreeNode) instance.genresByKey.get("det_police"));
		g.addChild((TreeNode) instance.genresByKey.get("det_action"));
		g.addChild((TreeNode) instance.genresByKey.get("det_irony"));
		g.addChild((TreeNode) instance.genresByKey.get("det_history"));
		g.addChild((TreeNode) instance.genresByKey.get("det_espionage"));
		g.addChild((TreeNode) instance.genresByKey.get("det_crime"));
		g.addChild((TreeNode) instance.genresByKey.get("det_political"));
		g.addChild((TreeNode) instance.genresByKey.get("det_maniac"));
		g.addChild((TreeNode) instance.genresByKey.get("det_hard"));
		g.addChild((TreeNode) instance.genresByKey.get("thriller"));
		g.addChild((TreeNode) instance.genresByKey.get("detective"));
		instance.genreGroups.addElement(g);

		
		g = new TreeNode("prose", "prose");
		g.addChild((TreeNode) instance.genresByKey.get("prose_classic"));
		g.addChild((TreeNode) instance.genresByKey.get("prose_history"));
		g.addChild((TreeNode) instance.genresByKey.get("prose_contemporary"));
		g.addChild((TreeNode) instance.genresByKey.get("prose_counter"));
		g.addChild((TreeNode) instance.genresByKey.get("prose_rus_classic"));
		g.addChild((TreeNode) instance.genresByKey.get("prose_su_classics"));
		instance.genreGroups.addElement(g);
		
		
		g = new TreeNode("love", "romance");
		g.addChild((TreeNode) instance.genresByKey.get("love_contemporary"));
		g.addChild((TreeNode) instance.genresByKey.get("love_history"));
		g.addChild((TreeNode) instance.genresByKey.get("love_detective"));
		g.addChild((TreeNode) instance.genresByKey.get("love_short"));
		g.addChild((TreeNode) instance.genresByKey.get("love_erotica"));
		instance.genreGroups.addElement(g);

		
		g = new TreeNode("adv", "adventure");
		g.addChild((TreeNode) instance.genresByKey.get("adv_western"));
		g.addChild((TreeNode) instance.genresByKey.get("adv_history"));
		g.addChild((TreeNode) instance.genresByKey.get("adv_indian"));
		g.addChild((TreeNode) instance.genresByKey.get("adv_maritime"));
		g.addChild((TreeNode) instance.genresByKey.get("adv_geo"));
		g.addChild((TreeNode) instance.genresByKey.get("adv_animal"));
		g.addChild((TreeNode) instance.genresByKey.get("adventure"));
		instance.genreGroups.addElement(g);

		
		g = new TreeNode("child", "childrensLiterature");
		g.addChild((TreeNode) instance.genresByKey.get("child_tale"));
		g.addChild((TreeNode) instance.genresByKey.get("child_verse"));
		g.addChild((TreeNode) instance.genresByKey.get("child_prose"));
		g.addChild((TreeNode) instance.genresByKey.get("child_sf"));
		g.addChild((TreeNode) instance.genresByKey.get("child_det"));
		g.addChild((TreeNode) instance.genresByKey.get("child_adv"));
		g.addChild((TreeNode) instance.genresByKey.get("child_education"));
		g.addChild((TreeNode) instance.genresByKey.get("children"));
		instance.genreGroups.addElement(g);



		// Two table entries with different key families, "poetry" and "dramaturgy", are merged
		// into this one group.
		g = new TreeNode("poetry", "poetryDramaturgy");
		g.addChild((TreeNode) instance.genresByKey.get("poetry"));
		g.addChild((TreeNode) instance.genresByKey.get("dramaturgy"));
		instance.genreGroups.addElement(g);


		g = new TreeNode("antique", "ancientLiterature");
		g.addChild((TreeNode) instance.genresByKey.get("antique_ant"));
		g.addChild((TreeNode) instance.genresByKey.get("antique_european"));
		g.addChild((TreeNode) instance.genresByKey.get("antique_russian"));
		g.addChild((TreeNode) instance.genresByKey.get("antique_east"));
		g.addChild((TreeNode) instance.genresByKey.get("antique_myths"));
		g.addChild((TreeNode) instance.genresByKey.get("antique"));
		instance.genreGroups.addElement(g);



		// At sixteen children this is the largest group. The catch-all "science" entry comes last,
		// after every sci_ key.
		g = new TreeNode("sci", "scienceEducation");
		g.addChild((TreeNode) instance.genresByKey.get("sci_history"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_psychology"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_culture"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_religion"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_philosophy"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_politics"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_business"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_juris"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_linguistic"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_medicine"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_phys"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_math"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_chem"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_biology"));
		g.addChild((TreeNode) instance.genresByKey.get("sci_tech"));
		g.addChild((TreeNode) instance.genresByKey.get("science"));
		instance.genreGroups.addElement(g);


		g = new TreeNode("comp", "computersAndInternet");
		g.addChild((TreeNode) instance.genresByKey.get("comp_www"));
		g.addChild((TreeNode) instance.genresByKey.get("comp_programming"));
		g.addChild((TreeNode) instance.genresByKey.get("comp_hard"));
		g.addChild((TreeNode) instance.genresByKey.get("comp_soft"));
		g.addChild((TreeNode) instance.genresByKey.get("comp_db"));
		g.addChild((TreeNode) instance.genresByKey.get("comp_osnet"));
		g.addChild((TreeNode) instance.genresByKey.get("computers"));
		instance.genreGroups.addElement(g);
		

		g = new TreeNode("ref", "references");
		g.addChild((TreeNode) instance.genresByKey.get("ref_encyc"));
		g.addChild((TreeNode) instance.genresByKey.get("ref_dict"));
		g.addChild((TreeNode) instance.genresByKey.get("ref_ref"));
		g.addChild((TreeNode) instance.genresByKey.get("ref_guide"));
		g.addChild((TreeNode) instance.genresByKey.get("reference"));
		instance.genreGroups.addElement(g);
		
		
		g = new TreeNode("nonf", "documentaryLiterature");
		g.addChild((TreeNode) instance.genresByKey.get("nonf_biography"));
		g.addChild((TreeNode) instance.genresByKey.get("nonf_publicism"));
		g.addChild((TreeNode) instance.genresByKey.get("nonf_criticism"));
		g.addChild((TreeNode) instance.genresByKey.get("design"));
		g.addChild((TreeNode) instance.genresByKey.get("nonfiction"));
		instance.genreGroups.addElement(g);


		g = new TreeNode("religion", "religionAndSpirituality");
		g.addChild((TreeNode) instance.genresByKey.get("religion_rel"));
		g.addChild((TreeNode) instance.genresByKey.get("religion_esoterics"));
		g.addChild((TreeNode) instance.genresByKey.get("religion_self"));
		g.addChild((TreeNode) instance.genresByKey.get("religion"));
		instance.genreGroups.addElement(g);
		
		
		g = new TreeNode("humor", "humor");
		g.addChild((TreeNode) instance.genresByKey.get("humor_anecdote"));
		g.addChild((TreeNode) instance.genresByKey.get("humor_prose"));
		g.addChild((TreeNode) instance.genresByKey.get("humor_verse"));
		g.addChild((TreeNode) instance.genresByKey.get("humor"));
		instance.genreGroups.addElement(g);
		

		// The last of the sixteen groups. After it is appended, every table entry has been added
		// to exactly one group.
		g = new TreeNode("home", "homeEconomics");
		g.addChild((TreeNode) instance.genresByKey.get("home_cooking"));
		g.addChild((TreeNode) instance.genresByKey.get("home_pets"));
		g.addChild((TreeNode) instance.genresByKey.get("home_crafts"));
		g.addChild((TreeNode) instance.genresByKey.get("home_entertain"));
		g.addChild((TreeNode) instance.genresByKey.get("home_health"));
		g.addChild((TreeNode) instance.genresByKey.get("home_garden"));
		g.addChild((TreeNode) instance.genresByKey.get("home_diy"));
		g.addChild((TreeNode) instance.genresByKey.get("home_sport"));
		g.addChild((TreeNode) instance.genresByKey.get("home_sex"));
		g.addChild((TreeNode) instance.genresByKey.get("home"));
		// Static initialization ends here, so only from this point are both collections fully
		// populated for callers of getInstance.
		instance.genreGroups.addElement(g);
	}

	/**
	 * Private so that the static block's instance is the only one. It assigns no fields, and all
	 * state is set by the static block.
	 */
	private GenreRegistry() {
		// singleton
	}
}

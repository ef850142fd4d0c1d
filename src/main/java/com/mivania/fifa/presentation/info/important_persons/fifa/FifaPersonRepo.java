/*
 * Supplies a fixed, hard-coded roster of FIFA and confederation officials as FifaPerson objects.
 * Each entry has a string id, Russian and English names, Russian and English positions, and a
 * drawable. The order of the adds is the order shown on screen: FIFA and confederation heads
 * first, then confederation general secretaries, then the FIFA secretariat.
 */
package com.mivania.fifa.presentation.info.important_persons.fifa;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.important_persons.fifa.model.FifaPerson;

import java.util.ArrayList;
import java.util.List;

public class FifaPersonRepo {
    /**
     * Despite the method name, this returns FifaPerson entries. A new ArrayList holding 18 entries
     * is built on every call, so callers can modify the result without affecting later calls.
     */
    public List<FifaPerson> getAmbassadors() {
        List<FifaPerson> items = new ArrayList<>();
        items.add(new FifaPerson("1", "ИНФАНТИНО Джанни", "INFANTINO Gianni",
                "Президент FIFA", "FIFA President",
                R.drawable.img_1));
        // Positions with several roles separate them with \n, so the position TextView shows one
        // role per line. Text is shown exactly as written, including the trailing space at the end
        // of the Russian string here.
        items.add(new FifaPerson("2", "ЧУНГ Дэвид", "CHUNG David",
                "Президент Конфедерации футбола Океании, \nПрезидент Футбольной ассоциации Папуа — Новая Гвинея,\nПервый вице-президент FIFA ", "Oceania Football Confederation (OFC) President,\nPapua New Guinea Football Association (PNGFA) President,\nFIFA Senior Vice President",
                R.drawable.img_2));
        items.add(new FifaPerson("3", "АЛЬ ХАЛИФА Салман бин Ибрагим", "AL KHALIFA Sheikh Salman Bin Ebrahim",
                "Президент Азиатской конфедерации футбола (АФК), \nВице-президент FIFA", "Asian Football Confederation (AFC) President, \nFIFA Vice President",
                R.drawable.img_3));
        items.add(new FifaPerson("4", "ГИЛЛ Дэвид", "GILL David",
                "Финансовый директор Союза европейских футбольных ассоциаций (УЕФА),\nЗаместитель председателя Футбольной ассоциации Англии,\nВице-президент FIFA", "Union of European Football Associations (UEFA) Treasurer,\nEnglish Football Association (The FA) Vice-Chairman,\nFIFA Vice President",
                R.drawable.img_4));
        items.add(new FifaPerson("5", "ДОМИНГЕС Алехандро", "DOMINGUEZ Alejandro",
                "Президент Южноамериканской конфедерации футбола (КОНМЕБОЛ),\nВице-президент FIFA", "Confederation of South American Football (CONMEBOL) President,\nFIFA Vice President",
                R.drawable.img_5));
        items.add(new FifaPerson("6", "МОНТАЛЬЯНИ Виктор", "MONTAGLIANI Victor",
                "Президент Конфедерации футбола Северной и Центральной Америки и стран Карибского бассейна (КОНКАКАФ),\nВице-президент FIFA", "Confederation of North, Central America and Caribbean Association Football (CONCACAF) President,\nFIFA Vice President",
                R.drawable.img_6));
        items.add(new FifaPerson("7", "ЧЕФЕРИН Александер", "CEFERIN Aleksander",
                "Президент Союза европейских футбольных ассоциаций (УЕФА),\nВице-президент FIFA", "Union of European Football Associations (UEFA) President,\nFIFA Vice President",
                R.drawable.img_7));
        // Names may be a single word, and their spacing is shown as given. The Russian name here
        // ends with a space, and a later English name contains a double space.
        items.add(new FifaPerson("8", "АХМАД ", "AHMAD",
                "Президент Африканской конфедерации футбола (КАФ),\nВице-президент FIFA", "Confederation of African Football (CAF) President,\nFIFA Vice President",
                R.drawable.img_8));
        items.add(new FifaPerson("9", "ДЖОН Виндзор", "JOHN  Windsor",
                "Генеральный секретарь Азиатской футбольной Конфедерации", "Asian Football Confederation (AFC) General Secretary ",
                R.drawable.img_9));
        items.add(new FifaPerson("10", "АСТИГАРРАГА Жозе", "ASTIGARRAGA Jose",
                "Генеральный секретарь Южноамериканской конфедерации футбола (КОНМЕБОЛ)", "Confederation of South American Football (CONMEBOL) General Secretary",
                R.drawable.img_10));
        items.add(new FifaPerson("11", "МОДЖО Филипп", "MOGGIO Philippe",
                "Генеральный секретарь Конфедерации футбола Северной и Центральной Америки и стран Карибского бассейна (КОНКАКАФ)", "Confederation of North, Central America and Caribbean Association Football (CONCACAF) General Secretary",
                R.drawable.img_111));
        items.add(new FifaPerson("12", "ТЕОДОРИДИС Теодор",  "THEODORIDIS Theodoros",
                "Генеральный секретарь Союза европейских футбольных ассоциаций (УЕФА)", "Union of European Football Associations (UEFA) General Secretary",
                R.drawable.img_12));
        items.add(new FifaPerson("13", "ФАХМИ Амр", "FAHMY Amr",
                "Генеральный секретарь Африканской конфедерации футбола (КАФ)", "Confederation of African Football (CAF) General Secretary",
                R.drawable.img_13));
        // The ids are strings and not contiguous, since "14" is skipped. Ids therefore don't match
        // list positions; entry "15" sits at index 13.
        items.add(new FifaPerson("15", "САМУРА Фатма", "SAMOURA Fatma",
                "Генеральный секретарь FIFA", "FIFA Secretary General",
                R.drawable.img_15));
        items.add(new FifaPerson("16", "ВИЛЛИГЕР Марко", "VILLIGER Marco",
                "Заместитель генерального секретаря FIFA по административным вопросам", "FIFA Deputy Secretary General Administration ",
                R.drawable.img_16));
        items.add(new FifaPerson("17", "БОБАН Звонимир", "BOBAN Zvonimir",
                "Заместитель генерального секретаря FIFA по спортивным  вопросам", "FIFA Deputy Secretary General Football ",
                R.drawable.img_17));
        items.add(new FifaPerson("18", "СМИТ Колин", "SMITH Colin",
                "Директор по организации соревнований и мероприятий FIFA", "FIFA Chief Tournaments & Events Officer",
                R.drawable.img_18));
        items.add(new FifaPerson("19", "УНГЕР Крис", "UNGER Chris",
                "Руководитель офиса FIFA по организации соревнований и управлению объектами", "FIFA Director Competitions",
                R.drawable.img_19));
        // The list is returned without sorting, so insertion order is the display order.
        return items;
    }
}

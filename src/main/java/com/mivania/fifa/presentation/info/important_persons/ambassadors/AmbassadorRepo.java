/*
 * Builds the fixed list of goodwill ambassadors shown by AmbassadorsFragment in code, with no
 * network or database access.
 */
package com.mivania.fifa.presentation.info.important_persons.ambassadors;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.model.Ambassador;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; each call to getAmbassadors builds the whole list from scratch.
 */
public class AmbassadorRepo {


    public AmbassadorRepo() {
    }


    // Создание списка послов
    public List<Ambassador> getAmbassadors() {
        // A new ArrayList is returned on every call, so a caller can change it without affecting
        // later calls.
        List<Ambassador> ambassadors = new ArrayList<>();

        // The arguments are the id, the name in Russian and in English, the role in Russian and in
        // English, and the drawable for the photo; the adapter asks LocaleController which name
        // and role to show.
        Ambassador ambas01 = new Ambassador("1", "Алексей Смертин", "Aleksey Smertin", "Футболист", "Footballer", R.drawable.img_smertin);
        ambassadors.add(ambas01);

        // Ids are strings running from 1 to 15 in insertion order, and that order is the order in
        // which the rows appear on screen.
        Ambassador ambas02 = new Ambassador("2", "Игорь Акинфеев", "Igor Akinfeyev", "Футболист", "Footballer", R.drawable.img_akinfeev);
        ambassadors.add(ambas02);

        Ambassador ambas03 = new Ambassador("3", "Денис Мацуев", "Denis Matsuev", "Пианист", "Pianist", R.drawable.img_matsuev);
        ambassadors.add(ambas03);

        Ambassador ambas04 = new Ambassador("4", "Яна Чурикова", "Yana Churikova", "Телеведущая", "TV host", R.drawable.img_churikova);
        ambassadors.add(ambas04);

        Ambassador ambas05 = new Ambassador("5", "Никита Симонян", "Nikita Simonyan", "Первый вице-президент РФС", "First Vice President of RFU", R.drawable.img_simonyan);
        ambassadors.add(ambas05);

        Ambassador ambas06 = new Ambassador("6", "Сергей Белоголовцев", "Sergey Belogolovtsev", "Телеведущий", "TV host", R.drawable.img_belogolovtsev);
        ambassadors.add(ambas06);

        Ambassador ambas07 = new Ambassador("7", "Ляйсан Утяшева", "Lyaisan Utyasheva", "Гимнастка", "Gymnast", R.drawable.img_utyasheva);
        ambassadors.add(ambas07);

        Ambassador ambas08 = new Ambassador("8", "Александр Овечкин", "Alexander Ovechkin", "Хоккеист", "Ice hockey player", R.drawable.img_ovechkin);
        ambassadors.add(ambas08);

        Ambassador ambas09 = new Ambassador("9", "Сергей Семак", "Sergey Semak", "Футболист", "Footballer", R.drawable.img_semak);
        ambassadors.add(ambas09);

        Ambassador ambas10 = new Ambassador("10", "Данила Козловский", "Danila Kozlovsky", "Актер", "Actor", R.drawable.img_kozlovsky);
        ambassadors.add(ambas10);

        Ambassador ambas11 = new Ambassador("11", "Николай Дроздов", "Nikolai Drozdov", "Телеведущий", "TV host", R.drawable.img_drozdov);
        ambassadors.add(ambas11);

        Ambassador ambas12 = new Ambassador("12", "Валерий Гергиев", "Valery Gergiev", "Дирижер", "Music conductor", R.drawable.img_gergiev);
        ambassadors.add(ambas12);

        Ambassador ambas13 = new Ambassador("13", "Кубанский казачий хор", "Cossack Choir of Kuban", "Музыкальный коллектив", "Musical collective", R.drawable.img_kuban_horus);
        ambassadors.add(ambas13);

        Ambassador ambas14 = new Ambassador("14", "Сергей Светлаков", "Sergey Svetlakov", "Телеведущий", "TV host", R.drawable.img_svetlakov);
        ambassadors.add(ambas14);

        // Every entry supplies a drawable resource, so none of them uses the -1 value that the
        // adapter treats as having no image.
        Ambassador ambas15 = new Ambassador("15", "Зара (Зафира Мгоян)", "Zara (Zafira Mgoyan)", "Певица", "Singer", R.drawable.img_zara);
        ambassadors.add(ambas15);

        // The returned list holds 15 entries on every call.
        return ambassadors;
    }
}

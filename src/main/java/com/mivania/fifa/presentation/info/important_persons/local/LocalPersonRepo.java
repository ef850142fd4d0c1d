/*
 * Supplies a fixed list of twenty Ambassador records written directly in code, not loaded from
 * storage or the network. Each call to getLocalPersons builds a new list, so a caller such as
 * LocalPersonsFragment can change what it gets without affecting later calls. The records are
 * added in id order, and that order is the only ordering the list carries.
 */
package com.mivania.fifa.presentation.info.important_persons.local;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.model.Ambassador;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, so every instance returns the same data and a screen can create its own instance
 * freely.
 */
public class LocalPersonRepo {

    /**
     * Builds twenty records whose string ids run from "1" to "20" in list order, so the item at
     * index i has id i + 1 as text; index 0 carries "1" and index 19 carries "20". Because the ids
     * are strings, sorting them as text would put "10" before "2".
     */
    public List<Ambassador> getLocalPersons() {
        // A fresh ArrayList is created on every call and returned without wrapping, so the caller
        // owns a modifiable list of exactly twenty entries.
        List<Ambassador> persons = new ArrayList<>();

        // Each constructor call passes, in order, the id, a Cyrillic full name, a Latin-script
        // name, a Russian position title, its English counterpart and a drawable resource id. Keep
        // this order, because the first five arguments are all Strings and a swap would still
        // compile.
        persons.add(
                new Ambassador("1", "Дворкович Аркадий Владимирович",
                        "Arkady Dvorkovich",
                        "Председатель Оргкомитета Чемпионата мира по футболу FIFA 2018 в России",
                        "Chairman of 2018 FIFA World Cup Russia™ Local Organising Committee",
                        R.drawable.loc111));

        persons.add(
                new Ambassador("2", "Сорокин Алексей Леонидович",
                        "Alexey Sorokin",
                        "Генеральный директор",
                        "CEO",
                        R.drawable.loc2));

        persons.add(
                new Ambassador("3", "Годунов Дмитрий Игоревич",
                        "Dmitry Godunov",
                        "Операционный директор",
                        "COO",
                        R.drawable.loc3));

        persons.add(
                new Ambassador("4", "Котенко Алексей Владимирович",
                        "Alexey Kotenko",
                        "Заместитель генерального директора",
                        "Deputy CEO",
                        R.drawable.loc4));

        persons.add(
                new Ambassador("5", "Водопьянова Елена Александровна",
                        "Elena Vodopianova",
                        "Финансовый директор",
                        "CFO",
                        R.drawable.loc5));

        persons.add(
                new Ambassador("6", "Погребинский Павел Борисович",
                        "Pavel Pogrebinsky",
                        "Директор Департамента информационных технологий и инфраструктуры",
                        "Director of Information Technology and Infrastructure Department",
                        R.drawable.loc6));

        persons.add(
                new Ambassador("7", "Гомзякова Татьяна Валерьевна",
                        "Tatyana Gomzyakova",
                        "Директор Департамента по работе с волонтерами",
                        "Director of Volunteers Management Department",
                        R.drawable.loc7));

        // Titles are plain literals rather than string resources, so both language versions live
        // here and a correction must be made in both arguments.
        persons.add(
                new Ambassador("8", "Плесков Алексей Петрович",
                        "Alexey Pleskov",
                        "Директор Департамента медицинского обсуживания и допинг-контроля",
                        "Director of Medical Services and Doping Control Department",
                        R.drawable.loc8));

        persons.add(
                new Ambassador("9", "Купер Юлия Робертовна",
                        "Yulia Kuper",
                        "Директор Департамента маркетинга",
                        "Director of Marketing Department",
                        R.drawable.loc9));

        // From this entry on, ids have two digits, which is where comparing them as text and
        // comparing them as numbers start to give different orders.
        persons.add(
                new Ambassador("10", "Протасов Александр Владимирович",
                        "Alexander Protasov",
                        "Директор Департамента безопасности",
                        "Director of Security Department",
                        R.drawable.loc10));

        persons.add(
                new Ambassador("11", "Поляков Денис Григорьевич",
                        "Denis Polyakov",
                        "Директор Департамента организации соревнований и управлений объектами",
                        "Competitions and Venue Management Department",
                        R.drawable.loc11));

        persons.add(
                new Ambassador("12", "Плетюхин Владимир Васильевич",
                        "Vladimir Pletyukhin",
                        "Директор Департамента коммуникаций",
                        "Director of Communications Department",
                        R.drawable.loc12));

        persons.add(
                new Ambassador("13", "Никитенко Николай Семенович",
                        "Nikolay Nikitenko",
                        "Директор Департамента транспорта",
                        "Director of Transport Department",
                        R.drawable.loc13));

        persons.add(
                new Ambassador("14", "Думина Марина Александровна",
                        "Marina Dumina",
                        "Директор юридического департамента",
                        "Director of Legal Department",
                        R.drawable.loc14));

        persons.add(
                new Ambassador("15", "Павлов Андрей Валерьевич",
                        "Andrey Pavlov",
                        "Директор Департамента планирвоания и управления проектами",
                        "Director of Planning and Project Management Department",
                        R.drawable.loc15));

        persons.add(
                new Ambassador("16", "Джорджадзе Александр Нашреванович",
                        "Alexander Djordjadze",
                        "Директор Департамента по связям с ФИФА и работе с госорганами",
                        "Director of FIFA and Government Relations Department",
                        R.drawable.loc16));

        persons.add(
                new Ambassador("17", "Бортничек Сергей Михайлович",
                        "Sergey Bortnichek",
                        "Директор Департамента логистики и централизованных сервисов",
                        "Director of Logistic and Centralized Services Department",
                        R.drawable.loc17));

        persons.add(
                new Ambassador("18", "Кожевникова Татьяна Юрьевна",
                        "Tatyana Kozhevnikova",
                        "Директор по управлению персоналом",
                        "HR Director",
                        R.drawable.loc18));

        persons.add(
                new Ambassador("19", "Верхунова Милана Станиславовна",
                        "Milana Verkhunova",
                        "Директор Департамента устойчивого развития",
                        "Director of Sustainability Department",
                        R.drawable.loc19));

        // This is the last entry. A new person needs another add call with the next id, "21", and
        // a drawable that exists in the resources, or the R.drawable reference will not compile.
        persons.add(
                new Ambassador("20", "Моисеева Александра Игоревна",
                        "Alexandra Moiseyeva",
                        "Директор Департамента протокола",
                        "Director of Protocol Department",
                        R.drawable.loc20));

        // The list holds exactly twenty entries at this point, since nothing above adds
        // conditionally or removes.
        return persons;
    }
}

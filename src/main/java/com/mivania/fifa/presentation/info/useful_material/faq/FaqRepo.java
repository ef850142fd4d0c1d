/*
 * Supplies the FAQ content as in-memory data: getFaqList builds a fresh list of five FaqItem
 * objects on every call, each carrying a string id plus a title and an answer in Russian and in
 * English. Nothing is loaded from disk or network and no state is kept between calls, so the order
 * of the add calls is the only order the list has.
 */
package com.mivania.fifa.presentation.info.useful_material.faq;

import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;

import java.util.ArrayList;
import java.util.List;

/**
 * It holds no fields, so every instance gives the same result and calls need no setup or ordering.
 */
public class FaqRepo {

    /**
     * Returns a new, mutable ArrayList each time, so a caller may sort or trim it without
     * affecting the next call. The result is never empty or null and holds ids "1" to "5" in that
     * order.
     */
    public List<FaqItem> getFaqList() {

        // The list is filled in source order, so index 0 holds the item with id "1" and index 4
        // the item with id "5".
        List<FaqItem> arr = new ArrayList<>();
        {
            // Each entry sits in its own brace block, so the local name item can be reused without
            // clashing with the other blocks.
            FaqItem item = new FaqItem();
            // Ids are stored as strings, so a comparison against the number 3 will not match; the
            // text "3" is what is held.
            item.id = "1";
            // The Russian and English texts sit in separate fields of the same item rather than in
            // resources, so whoever reads the item has to pick the language.
            item.titleRu = "Сколько я буду задействован? Будут ли у меня выходные?";
            item.descriptionRu = "Мы стремимся к тому, чтобы у всех волонтеров были достаточные перерывы между сменами и время для восстановления. Пожалуйста, дайте себе возможность отдохнуть, когда Вы не на смене. Если Вы испытываете переутомление, уведомите своего непосредственного руководителя, чтобы он мог внести необходимые коррективы в ваши обязанности и смены.";
            item.titleEn = "How many working hours will I have?  Will I have any days off?";
            // The pieces are joined with + at compile time. The trailing space inside each piece
            // is what separates the sentences, and dropping it would run two sentences together.
            item.descriptionEn = "Once all positions are accepted by volunteers, a list of shifts will be published in the Private account. " +
                    "Volunteers will have days off. We do our best to ensure that all volunteers have sufficient breaks and time to recover in between the shifts. " +
                    "Please make sure you rest properly when off duty. If you feel tired and overworked, inform your immediate boss, so that he/she can make the necessary changes to your duties and shifts.";
            // Adding the item is what makes it part of the result; a block that built an item
            // without this line would silently leave it out.
            arr.add(item);
        }

        {
            FaqItem item = new FaqItem();
            // Ids run from 1 to 5 with no gaps or repeats, one per block.
            item.id = "2";
            item.titleRu = "Если дата защиты диплома/экзамена совпадет с волонтерской сменой, могу ли я отпроситься у менеджера?";
            item.descriptionRu = "В случае совпадения смены с выпускными экзаменами или защитой диплома Вам следует немедленно оповестить об этом своего непосредственного руководителя и менеджера по работе с волонтерами функции, чтобы перенести даты волонтерских смен и сделать их выходными для сдачи диплома/экзамена.";
            item.titleEn = "If I have to defend a final research paper or take an exam on the day of one of my volunteer shifts, can I ask my manager for time off?";
            item.descriptionEn = "If your shift coincides with an end-of-school exam or with the date for defending a final research paper then you should straightaway inform your immediate boss and your volunteer manager so they can change the date of your volunteer shift so that you have a day off to take the exam or defend the final research paper.";
            arr.add(item);
        }

        {
            FaqItem item = new FaqItem();
            item.id = "3";
            item.titleRu = "Кто такой «стюард» и чем он занимается на стадионе?";
            item.descriptionRu = "Стюард или контролёр-распорядитель – сотрудник, помогающий организаторам следить за поддержанием общественного порядка и безопасности зрителей. Стюарды осуществляют визуальный контроль прав доступа в определенные зоны, управляют потоками в целях предотвращения давки, выявляют и пресекают незаконные и провокационные действия на территории стадиона, предотвращают неправомерные или агрессивные действия болельщиков, контролируют курение на территории стадиона и т. д. В основном это мужчины средних лет, которые стоят по периметру поля. Есть и женщины-стюарды, например, проверяют на входе билеты. После матча стюарды убирают трибуны, контролируют, чтобы все болельщики покинули стадион.";
            item.titleEn = "What are “stewards” and what do they do in the stadium?";
            item.descriptionEn = "A steward is a member of staff who helps the organizers ensure public order and the safety of spectators. Stewards visually monitor the admission of the public to particular zones, manage crowd flows to prevent crushes, identify and put a stop to illegal and provocative behavior in the stadium, stop fans behaving in a discriminatory or aggressive way, make sure no-one smokes in the stadium premises etc. Generally stewards are middle-aged men who are posted around the edge of the pitch. There are female stewards as well, who check tickets, for example. After the match the stewards clear up the stands, and make sure that all fans have left the stadium.";
            arr.add(item);
        }

        {
            FaqItem item = new FaqItem();
            item.id = "4";
            item.titleRu = "Почему моей смены нет в календаре или смены отображаются неправильно?";
            item.descriptionRu = "Смены импортируются в мобильное приложение из системы FIFA. Обратитесь к своему функциональному менеджеру или сотруднику Волонтерского центра, чтобы проверить, правильно ли назначены смены в системе FIFA и при необходимости откорректировать их.";
            item.titleEn = "Why is my shift not marked on the calendar, or marked incorrectly?";
            item.descriptionEn = "The shifts are imported into the app from the FIFA system. You should contact you function manager or a member of the Volunteer Centre staff, who will check whether your shifts are correctly recorded in the FIFA system and make any necessary changes.";
            arr.add(item);
        }

        {
            FaqItem item = new FaqItem();
            item.id = "5";
            item.titleRu = "Что делать, если обнаружена ошибка или опечатка в мобильном приложении?";
            item.descriptionRu = "Вы можете написать сообщение в Волонтерский центр («Информация», раздел «Контакты», кнопка «Обратная связь»).";
            item.titleEn = "What should I do if I notice a mistake or typo in the mobile app?";
            item.descriptionEn = "You can write a message to the Volunteer Centre (use the Feedback button in the Contact Us part of the Information section).";
            arr.add(item);
        }

        // The list is returned as is, not wrapped as unmodifiable; because it is built fresh on
        // each call, changes made by one caller stay local.
        return arr;
    }

}

/*
 * Maps the phrasebooks array straight into presentation-layer Phrase objects, so Phrase's fields
 * set the parsed shape.
 */
package com.mivania.fifa.data.api.response_entity.phrasebook;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;

import java.util.List;

public class PhraseBookResult {

    @SerializedName("phrasebooks")
    public List<Phrase> phraseList;

}

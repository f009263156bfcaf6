/*
 * Response envelope whose data is a list of tags; adds no members.
 */
package com.zenraro.http.rs;

import com.zenraro.model.Tag;

import java.util.ArrayList;

public class TagResultList extends Result<ArrayList<Tag>> {
}

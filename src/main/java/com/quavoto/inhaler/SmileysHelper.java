/*
 * Turns emoji characters inside text into inline images on Android by attaching an ImageSpan over
 * each occurrence. A static initializer fills two shared lookup tables once, at class load: one
 * maps a literal, pre-compiled regex for each emoji string to the image resource int, and the
 * other maps the plain string to the same int. addSmiles walks every pattern in the first table
 * over a Spannable and attaches a span to each match, unless an existing ImageSpan reaches past
 * that match. getSmiledText wraps any CharSequence in a Spannable for that pass, and setSmileys
 * and checkMessageForSmileys are further entry points that route through it. No instance state
 * exists, and the tables are complete before any method can run.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.perm.kate.api.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so callers use it through the class name and never need an instance.
 * The two maps are built once per class loader and read by every later call, so changing an entry
 * changes results for all callers.
 */
public class SmileysHelper
{
	/**
	 * Shared factory that getSmiledText uses to wrap an arbitrary CharSequence in a Spannable that
	 * addSmiles can attach spans to. It is obtained once during class initialization and reused
	 * for every call.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Table walked by addSmiles. Each key is a pattern that matches one emoji string literally,
	 * and each value is the int that ImageSpan takes as its drawable resource. Pattern does not
	 * override equals or hashCode, so keys compare by identity and the HashMap visits them in an
	 * unspecified order; addSmiles therefore cannot rely on which emoji is processed first. The
	 * map is public and mutable, so an entry added from outside takes part in every later
	 * addSmiles call.
	 */
	public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
	/**
	 * The same emoji-to-resource mapping, keyed by the plain string and filled in step with the
	 * pattern table by addPattern. Nothing in this class reads it. Because String keys compare by
	 * content, a second put with equal text replaces the earlier resource instead of adding an
	 * entry.
	 */
	public static final Map<String, Integer> emos = new HashMap<String, Integer>();

	/**
	 * Registers one emoji. It compiles the literal pattern into the map argument and records the
	 * raw string in emos. emos is written no matter which map is passed, and the static block
	 * always passes emoticons, so both tables receive every registered string. Equal text
	 * registered twice yields two keys in the pattern map, because each compile makes a new
	 * Pattern object. It yields one key in emos, which holds the resource from the later call.
	 */
	private static void addPattern(Map<Pattern, Integer> map, String smile, int resource)
	{
		// Pattern.quote makes every character literal, so the compiled pattern matches exactly the
		// UTF-16 chars of smile even if they include regex metacharacters. Compiling here, once
		// per emoji at class load, means addSmiles never recompiles. The int resource is autoboxed
		// to an Integer value.
		map.put(Pattern.compile(Pattern.quote(smile)), resource);
		// Kept beside the pattern map so the plain string can be looked up directly without
		// running any regex.
		emos.put(smile, resource);
	}

	/**
	 * Runs once, when the class is first initialized, and finishes before any static method of the
	 * class can execute, so addSmiles always sees fully populated tables. If any call in here
	 * threw, class initialization would fail and every later use of the class would throw as well.
	 */
	static
	{
		// Each string is written as UTF-16 escapes. A pair of escapes in the surrogate ranges
		// forms one supplementary code point, so this match is two chars long. Example: in "hi "
		// followed by this emoji, matcher.start() is 3 and matcher.end() is 5, so the ImageSpan
		// covers [3, 5).
		addPattern(emoticons, "\uD83D\uDE0A", R.drawable.emo1);
		addPattern(emoticons, "\uD83D\uDE03", R.drawable.emo2);
		addPattern(emoticons, "\uD83D\uDE09", R.drawable.emo3);
		addPattern(emoticons, "\uD83D\uDE06", R.drawable.emo4);
		addPattern(emoticons, "\uD83D\uDE1C", R.drawable.emo5);
		addPattern(emoticons, "\uD83D\uDE0B", R.drawable.emo6);
		addPattern(emoticons, "\uD83D\uDE0D", R.drawable.emo7);
		addPattern(emoticons, "\uD83D\uDE0E", R.drawable.emo8);
		addPattern(emoticons, "\uD83D\uDE12", R.drawable.emo9);
		addPattern(emoticons, "\uD83D\uDE0F", R.drawable.emo10);
		addPattern(emoticons, "\uD83D\uDE14", R.drawable.emo11);
		addPattern(emoticons, "\uD83D\uDE22", R.drawable.emo12);
		addPattern(emoticons, "\uD83D\uDE2D", R.drawable.emo13);
		addPattern(emoticons, "\uD83D\uDE29", R.drawable.emo14);
		addPattern(emoticons, "\uD83D\uDE28", R.drawable.emo15);
		addPattern(emoticons, "\uD83D\uDE10", R.drawable.emo16);
		addPattern(emoticons, "\uD83D\uDE0C", R.drawable.emo17);
		addPattern(emoticons, "\uD83D\uDE04", R.drawable.emo18);
		addPattern(emoticons, "\uD83D\uDE07", R.drawable.emo19);
		addPattern(emoticons, "\uD83D\uDE30", R.drawable.emo20);
		addPattern(emoticons, "\uD83D\uDE32", R.drawable.emo21);
		addPattern(emoticons, "\uD83D\uDE33", R.drawable.emo22);
		addPattern(emoticons, "\uD83D\uDE37", R.drawable.emo23);
		addPattern(emoticons, "\uD83D\uDE02", R.drawable.emo24);
		// A single escape below the surrogate range is one char, so both the pattern and the
		// resulting span are one char long. At index 0 the span would be [0, 1). Entries like this
		// sit in the same table as the two-char ones, and the matcher handles both lengths the
		// same way.
		addPattern(emoticons, "\u2764", R.drawable.emo25);
		addPattern(emoticons, "\uD83D\uDE1A", R.drawable.emo26);
		addPattern(emoticons, "\uD83D\uDE15", R.drawable.emo27);
		addPattern(emoticons, "\uD83D\uDE2F", R.drawable.emo28);
		addPattern(emoticons, "\uD83D\uDE26", R.drawable.emo29);
		addPattern(emoticons, "\uD83D\uDE35", R.drawable.emo30);
		addPattern(emoticons, "\uD83D\uDE20", R.drawable.emo31);
		addPattern(emoticons, "\uD83D\uDE21", R.drawable.emo32);
		addPattern(emoticons, "\uD83D\uDE1D", R.drawable.emo33);
		addPattern(emoticons, "\uD83D\uDE34", R.drawable.emo34);
		addPattern(emoticons, "\uD83D\uDE18", R.drawable.emo35);
		addPattern(emoticons, "\uD83D\uDE1F", R.drawable.emo36);
		addPattern(emoticons, "\uD83D\uDE2C", R.drawable.emo37);
		addPattern(emoticons, "\uD83D\uDE36", R.drawable.emo38);
		addPattern(emoticons, "\uD83D\uDE2A", R.drawable.emo39);
		addPattern(emoticons, "\uD83D\uDE2B", R.drawable.emo40);
		addPattern(emoticons, "\u263A", R.drawable.emo41);
		addPattern(emoticons, "\uD83D\uDE00", R.drawable.emo42);
		addPattern(emoticons, "\uD83D\uDE25", R.drawable.emo43);
		addPattern(emoticons, "\uD83D\uDE1B", R.drawable.emo44);
		addPattern(emoticons, "\uD83D\uDE16", R.drawable.emo45);
		addPattern(emoticons, "\uD83D\uDE24", R.drawable.emo46);
		addPattern(emoticons, "\uD83D\uDE23", R.drawable.emo47);
		addPattern(emoticons, "\uD83D\uDE27", R.drawable.emo48);
		addPattern(emoticons, "\uD83D\uDE11", R.drawable.emo49);
		addPattern(emoticons, "\uD83D\uDE05", R.drawable.emo50);
		addPattern(emoticons, "\uD83D\uDE2E", R.drawable.emo51);
		addPattern(emoticons, "\uD83D\uDE1E", R.drawable.emo52);
		addPattern(emoticons, "\uD83D\uDE19", R.drawable.emo53);
		addPattern(emoticons, "\uD83D\uDE13", R.drawable.emo54);
		addPattern(emoticons, "\uD83D\uDE01", R.drawable.emo55);
		addPattern(emoticons, "\uD83D\uDE31", R.drawable.emo56);
		addPattern(emoticons, "\uD83D\uDE08", R.drawable.emo57);
		addPattern(emoticons, "\uD83D\uDC7F", R.drawable.emo58);
		addPattern(emoticons, "\uD83D\uDC7D", R.drawable.emo59);
		addPattern(emoticons, "\uD83D\uDC72", R.drawable.emo60);
		addPattern(emoticons, "\uD83D\uDC73", R.drawable.emo61);
		addPattern(emoticons, "\uD83D\uDC6E", R.drawable.emo62);
		addPattern(emoticons, "\uD83D\uDC77", R.drawable.emo63);
		addPattern(emoticons, "\uD83D\uDC82", R.drawable.emo64);
		addPattern(emoticons, "\uD83D\uDC76", R.drawable.emo65);
		addPattern(emoticons, "\uD83D\uDC66", R.drawable.emo66);
		addPattern(emoticons, "\uD83D\uDC67", R.drawable.emo67);
		addPattern(emoticons, "\uD83D\uDC68", R.drawable.emo68);
		addPattern(emoticons, "\uD83D\uDC69", R.drawable.emo69);
		addPattern(emoticons, "\uD83D\uDC74", R.drawable.emo70);
		addPattern(emoticons, "\uD83D\uDC75", R.drawable.emo71);
		addPattern(emoticons, "\uD83D\uDC71", R.drawable.emo72);
		addPattern(emoticons, "\uD83D\uDC7C", R.drawable.emo73);
		addPattern(emoticons, "\uD83D\uDC78", R.drawable.emo74);
		addPattern(emoticons, "\uD83D\uDE3A", R.drawable.emo75);
		addPattern(emoticons, "\uD83D\uDE38", R.drawable.emo76);
		addPattern(emoticons, "\uD83D\uDE3B", R.drawable.emo77);
		addPattern(emoticons, "\uD83D\uDE3D", R.drawable.emo78);
		addPattern(emoticons, "\uD83D\uDE3C", R.drawable.emo79);
		addPattern(emoticons, "\uD83D\uDE40", R.drawable.emo80);
		addPattern(emoticons, "\uD83D\uDE3F", R.drawable.emo81);
		addPattern(emoticons, "\uD83D\uDE39", R.drawable.emo82);
		addPattern(emoticons, "\uD83D\uDE3E", R.drawable.emo83);
		addPattern(emoticons, "\uD83D\uDC79", R.drawable.emo84);
		addPattern(emoticons, "\uD83D\uDC7A", R.drawable.emo85);
		addPattern(emoticons, "\uD83D\uDE48", R.drawable.emo86);
		addPattern(emoticons, "\uD83D\uDE49", R.drawable.emo87);
		addPattern(emoticons, "\uD83D\uDE4A", R.drawable.emo88);
		addPattern(emoticons, "\uD83D\uDC80", R.drawable.emo89);
		addPattern(emoticons, "\uD83D\uDCA9", R.drawable.emo90);
		addPattern(emoticons, "\uD83D\uDD25", R.drawable.emo91);
		addPattern(emoticons, "\u2728", R.drawable.emo92);
		// The high surrogate here differs from the earlier entries. The literal pattern still
		// matches only this exact pair, and because Java regex treats a surrogate pair as one code
		// point, it does not match half of a neighbouring pair.
		addPattern(emoticons, "\uD83C\uDF1F", R.drawable.emo93);
		addPattern(emoticons, "\uD83D\uDCAB", R.drawable.emo94);
		addPattern(emoticons, "\uD83D\uDCA5", R.drawable.emo95);
		addPattern(emoticons, "\uD83D\uDCA2", R.drawable.emo96);
		addPattern(emoticons, "\uD83D\uDCA6", R.drawable.emo97);
		addPattern(emoticons, "\uD83D\uDCA7", R.drawable.emo98);
		addPattern(emoticons, "\uD83D\uDCA4", R.drawable.emo99);
		addPattern(emoticons, "\uD83D\uDCA8", R.drawable.emo100);
		addPattern(emoticons, "\uD83D\uDC42", R.drawable.emo101);
		addPattern(emoticons, "\uD83D\uDC40", R.drawable.emo102);
		addPattern(emoticons, "\uD83D\uDC43", R.drawable.emo103);
		addPattern(emoticons, "\uD83D\uDC45", R.drawable.emo104);
		addPattern(emoticons, "\uD83D\uDC44", R.drawable.emo105);
		addPattern(emoticons, "\uD83D\uDC4D", R.drawable.emo106);
		addPattern(emoticons, "\uD83D\uDC4E", R.drawable.emo107);
		addPattern(emoticons, "\uD83D\uDC4C", R.drawable.emo108);
		addPattern(emoticons, "\uD83D\uDC4A", R.drawable.emo109);
		addPattern(emoticons, "\u270A", R.drawable.emo110);
		addPattern(emoticons, "\u270C", R.drawable.emo111);
		addPattern(emoticons, "\uD83D\uDC4B", R.drawable.emo112);
		addPattern(emoticons, "\u270B", R.drawable.emo113);
		addPattern(emoticons, "\uD83D\uDC50", R.drawable.emo114);
		addPattern(emoticons, "\uD83D\uDC46", R.drawable.emo115);
		addPattern(emoticons, "\uD83D\uDC47", R.drawable.emo116);
		addPattern(emoticons, "\uD83D\uDC49", R.drawable.emo117);
		addPattern(emoticons, "\uD83D\uDC48", R.drawable.emo118);
		addPattern(emoticons, "\uD83D\uDE4C", R.drawable.emo119);
		addPattern(emoticons, "\uD83D\uDE4F", R.drawable.emo120);
		addPattern(emoticons, "\u261D", R.drawable.emo121);
		addPattern(emoticons, "\uD83D\uDC4F", R.drawable.emo122);
		addPattern(emoticons, "\uD83D\uDCAA", R.drawable.emo123);
		addPattern(emoticons, "\uD83D\uDEB6", R.drawable.emo124);
		addPattern(emoticons, "\uD83C\uDFC3", R.drawable.emo125);
		addPattern(emoticons, "\uD83D\uDC83", R.drawable.emo126);
		addPattern(emoticons, "\uD83D\uDC6B", R.drawable.emo127);
		addPattern(emoticons, "\uD83D\uDC6A", R.drawable.emo128);
		addPattern(emoticons, "\uD83D\uDC6C", R.drawable.emo129);
		addPattern(emoticons, "\uD83D\uDC6D", R.drawable.emo130);
		addPattern(emoticons, "\uD83D\uDC8F", R.drawable.emo131);
		addPattern(emoticons, "\uD83D\uDC91", R.drawable.emo132);
		addPattern(emoticons, "\uD83D\uDC6F", R.drawable.emo133);
		addPattern(emoticons, "\uD83D\uDE46", R.drawable.emo134);
		addPattern(emoticons, "\uD83D\uDE45", R.drawable.emo135);
		addPattern(emoticons, "\uD83D\uDC81", R.drawable.emo136);
		addPattern(emoticons, "\uD83D\uDE4B", R.drawable.emo137);
		addPattern(emoticons, "\uD83D\uDC86", R.drawable.emo138);
		addPattern(emoticons, "\uD83D\uDC87", R.drawable.emo139);
		addPattern(emoticons, "\uD83D\uDC85", R.drawable.emo140);
		addPattern(emoticons, "\uD83D\uDC70", R.drawable.emo141);
		addPattern(emoticons, "\uD83D\uDE4D", R.drawable.emo143);
		addPattern(emoticons, "\uD83D\uDE47", R.drawable.emo144);
		addPattern(emoticons, "\uD83C\uDFA9", R.drawable.emo145);
		addPattern(emoticons, "\uD83D\uDC51", R.drawable.emo146);
		addPattern(emoticons, "\uD83D\uDC52", R.drawable.emo147);
		addPattern(emoticons, "\uD83D\uDC5F", R.drawable.emo148);
		addPattern(emoticons, "\uD83D\uDC5E", R.drawable.emo149);
		addPattern(emoticons, "\uD83D\uDC61", R.drawable.emo150);
		addPattern(emoticons, "\uD83D\uDC60", R.drawable.emo151);
		addPattern(emoticons, "\uD83D\uDC62", R.drawable.emo152);
		addPattern(emoticons, "\uD83D\uDC55", R.drawable.emo153);
		// A call's position in this block does not affect results. addSmiles visits entries in
		// HashMap order, not registration order, so a new entry can be added anywhere in the
		// block.
		addPattern(emoticons, "\uD83D\uDC54", R.drawable.emo153_1);
		addPattern(emoticons, "\uD83D\uDC5A", R.drawable.emo154);
		addPattern(emoticons, "\uD83D\uDC57", R.drawable.emo155);
		addPattern(emoticons, "\uD83C\uDFBD", R.drawable.emo156);
		addPattern(emoticons, "\uD83D\uDC56", R.drawable.emo157);
		addPattern(emoticons, "\uD83D\uDC58", R.drawable.emo158);
		addPattern(emoticons, "\uD83D\uDC59", R.drawable.emo159);
		addPattern(emoticons, "\uD83D\uDCBC", R.drawable.emo160);
		addPattern(emoticons, "\uD83D\uDC5C", R.drawable.emo161);
		addPattern(emoticons, "\uD83D\uDC5D", R.drawable.emo162);
		addPattern(emoticons, "\uD83D\uDC5B", R.drawable.emo163);
		addPattern(emoticons, "\uD83D\uDC53", R.drawable.emo164);
		addPattern(emoticons, "\uD83C\uDF80", R.drawable.emo165);
		addPattern(emoticons, "\uD83C\uDF02", R.drawable.emo166);
		addPattern(emoticons, "\uD83D\uDC84", R.drawable.emo167);
		addPattern(emoticons, "\uD83D\uDC9B", R.drawable.emo168);
		addPattern(emoticons, "\uD83D\uDC99", R.drawable.emo169);
		addPattern(emoticons, "\uD83D\uDC9C", R.drawable.emo170);
		addPattern(emoticons, "\uD83D\uDC9A", R.drawable.emo171);
		addPattern(emoticons, "\uD83D\uDC94", R.drawable.emo172);
		addPattern(emoticons, "\uD83D\uDC97", R.drawable.emo173);
		addPattern(emoticons, "\uD83D\uDC93", R.drawable.emo174);
		addPattern(emoticons, "\uD83D\uDC95", R.drawable.emo175);
		addPattern(emoticons, "\uD83D\uDC96", R.drawable.emo176);
		addPattern(emoticons, "\uD83D\uDC9E", R.drawable.emo177);
		addPattern(emoticons, "\uD83D\uDC98", R.drawable.emo178);
		addPattern(emoticons, "\uD83D\uDC8C", R.drawable.emo179);
		addPattern(emoticons, "\uD83D\uDC8B", R.drawable.emo180);
		addPattern(emoticons, "\uD83D\uDC8D", R.drawable.emo181);
		addPattern(emoticons, "\uD83D\uDC8E", R.drawable.emo182);
		addPattern(emoticons, "\uD83D\uDC64", R.drawable.emo183);
		addPattern(emoticons, "\uD83D\uDC65", R.drawable.emo184);
		addPattern(emoticons, "\uD83D\uDCAC", R.drawable.emo185);
		addPattern(emoticons, "\uD83D\uDC63", R.drawable.emo186);
		addPattern(emoticons, "\uD83D\uDCAD", R.drawable.emo187);
		addPattern(emoticons, "\uD83D\uDC9D", R.drawable.emo188);
		addPattern(emoticons, "\uD83D\uDC36", R.drawable.emo189);
		addPattern(emoticons, "\uD83D\uDC3A", R.drawable.emo190);
		addPattern(emoticons, "\uD83D\uDC31", R.drawable.emo191);
		addPattern(emoticons, "\uD83D\uDC2D", R.drawable.emo192);
		addPattern(emoticons, "\uD83D\uDC39", R.drawable.emo193);
		addPattern(emoticons, "\uD83D\uDC30", R.drawable.emo194);
		addPattern(emoticons, "\uD83D\uDC38", R.drawable.emo195);
		addPattern(emoticons, "\uD83D\uDC2F", R.drawable.emo196);
		addPattern(emoticons, "\uD83D\uDC28", R.drawable.emo197);
		addPattern(emoticons, "\uD83D\uDC3B", R.drawable.emo198);
		addPattern(emoticons, "\uD83D\uDC37", R.drawable.emo199);
		addPattern(emoticons, "\uD83D\uDC3D", R.drawable.emo200);
		addPattern(emoticons, "\uD83D\uDC2E", R.drawable.emo201);
		addPattern(emoticons, "\uD83D\uDC17", R.drawable.emo202);
		addPattern(emoticons, "\uD83D\uDC35", R.drawable.emo203);
		addPattern(emoticons, "\uD83D\uDC12", R.drawable.emo204);
		addPattern(emoticons, "\uD83D\uDC34", R.drawable.emo205);
		addPattern(emoticons, "\uD83D\uDC11", R.drawable.emo206);
		addPattern(emoticons, "\uD83D\uDC18", R.drawable.emo207);
		addPattern(emoticons, "\uD83D\uDC3C", R.drawable.emo208);
		addPattern(emoticons, "\uD83D\uDC27", R.drawable.emo209);
		addPattern(emoticons, "\uD83D\uDC26", R.drawable.emo210);
		addPattern(emoticons, "\uD83D\uDC24", R.drawable.emo211);
		addPattern(emoticons, "\uD83D\uDC25", R.drawable.emo212);
		addPattern(emoticons, "\uD83D\uDC23", R.drawable.emo213);
		addPattern(emoticons, "\uD83D\uDC14", R.drawable.emo214);
		addPattern(emoticons, "\uD83D\uDC0D", R.drawable.emo215);
		addPattern(emoticons, "\uD83D\uDC22", R.drawable.emo216);
		addPattern(emoticons, "\uD83D\uDC1B", R.drawable.emo217);
		addPattern(emoticons, "\uD83D\uDC1D", R.drawable.emo218);
		addPattern(emoticons, "\uD83D\uDC1C", R.drawable.emo219);
		addPattern(emoticons, "\uD83D\uDC1E", R.drawable.emo220);
		addPattern(emoticons, "\uD83D\uDC0C", R.drawable.emo221);
		addPattern(emoticons, "\uD83D\uDC19", R.drawable.emo222);
		addPattern(emoticons, "\uD83D\uDC1A", R.drawable.emo223);
		addPattern(emoticons, "\uD83D\uDC20", R.drawable.emo224);
		addPattern(emoticons, "\uD83D\uDC1F", R.drawable.emo225);
		addPattern(emoticons, "\uD83D\uDC2C", R.drawable.emo226);
		addPattern(emoticons, "\uD83D\uDC33", R.drawable.emo227);
		addPattern(emoticons, "\uD83D\uDC0B", R.drawable.emo228);
		addPattern(emoticons, "\uD83D\uDC04", R.drawable.emo229);
		addPattern(emoticons, "\uD83D\uDC0F", R.drawable.emo230);
		addPattern(emoticons, "\uD83D\uDC00", R.drawable.emo231);
		addPattern(emoticons, "\uD83D\uDC05", R.drawable.emo232);
		addPattern(emoticons, "\uD83D\uDC07", R.drawable.emo233);
		addPattern(emoticons, "\uD83D\uDC09", R.drawable.emo234);
		addPattern(emoticons, "\uD83D\uDC0E", R.drawable.emo235);
		addPattern(emoticons, "\uD83D\uDC10", R.drawable.emo236);
		addPattern(emoticons, "\uD83D\uDC13", R.drawable.emo237);
		addPattern(emoticons, "\uD83D\uDC15", R.drawable.emo238);
		addPattern(emoticons, "\uD83D\uDC16", R.drawable.emo239);
		addPattern(emoticons, "\uD83D\uDC01", R.drawable.emo240);
		addPattern(emoticons, "\uD83D\uDC02", R.drawable.emo241);
		addPattern(emoticons, "\uD83D\uDC32", R.drawable.emo242);
		addPattern(emoticons, "\uD83D\uDC21", R.drawable.emo243);
		addPattern(emoticons, "\uD83D\uDC0A", R.drawable.emo244);
		addPattern(emoticons, "\uD83D\uDC2B", R.drawable.emo245);
		addPattern(emoticons, "\uD83D\uDC2A", R.drawable.emo246);
		addPattern(emoticons, "\uD83D\uDC06", R.drawable.emo247);
		addPattern(emoticons, "\uD83D\uDC08", R.drawable.emo248);
		addPattern(emoticons, "\uD83D\uDC29", R.drawable.emo249);
		addPattern(emoticons, "\uD83D\uDC3E", R.drawable.emo250);
		addPattern(emoticons, "\uD83D\uDC90", R.drawable.emo251);
		addPattern(emoticons, "\uD83C\uDF38", R.drawable.emo252);
		addPattern(emoticons, "\uD83C\uDF37", R.drawable.emo253);
		addPattern(emoticons, "\uD83C\uDF40", R.drawable.emo254);
		addPattern(emoticons, "\uD83C\uDF39", R.drawable.emo255);
		addPattern(emoticons, "\uD83C\uDF3B", R.drawable.emo256);
		addPattern(emoticons, "\uD83C\uDF3A", R.drawable.emo257);
		addPattern(emoticons, "\uD83C\uDF41", R.drawable.emo258);
		addPattern(emoticons, "\uD83C\uDF43", R.drawable.emo259);
		addPattern(emoticons, "\uD83C\uDF42", R.drawable.emo260);
		addPattern(emoticons, "\uD83C\uDF3F", R.drawable.emo261);
		addPattern(emoticons, "\uD83C\uDF3E", R.drawable.emo262);
		addPattern(emoticons, "\uD83C\uDF44", R.drawable.emo263);
		addPattern(emoticons, "\uD83C\uDF35", R.drawable.emo264);
		addPattern(emoticons, "\uD83C\uDF34", R.drawable.emo265);
		addPattern(emoticons, "\uD83C\uDF32", R.drawable.emo266);
		addPattern(emoticons, "\uD83C\uDF33", R.drawable.emo267);
		addPattern(emoticons, "\uD83C\uDF30", R.drawable.emo268);
		addPattern(emoticons, "\uD83C\uDF31", R.drawable.emo269);
		addPattern(emoticons, "\uD83C\uDF3C", R.drawable.emo270);
		addPattern(emoticons, "\uD83C\uDF10", R.drawable.emo271);
		addPattern(emoticons, "\uD83C\uDF1E", R.drawable.emo272);
		addPattern(emoticons, "\uD83C\uDF1D", R.drawable.emo273);
		addPattern(emoticons, "\uD83C\uDF1A", R.drawable.emo274);
		addPattern(emoticons, "\uD83C\uDF11", R.drawable.emo275);
		addPattern(emoticons, "\uD83C\uDF12", R.drawable.emo276);
		addPattern(emoticons, "\uD83C\uDF13", R.drawable.emo277);
		addPattern(emoticons, "\uD83C\uDF14", R.drawable.emo278);
		addPattern(emoticons, "\uD83C\uDF15", R.drawable.emo279);
		addPattern(emoticons, "\uD83C\uDF16", R.drawable.emo280);
		addPattern(emoticons, "\uD83C\uDF17", R.drawable.emo281);
		addPattern(emoticons, "\uD83C\uDF18", R.drawable.emo282);
		addPattern(emoticons, "\uD83C\uDF1C", R.drawable.emo283);
		addPattern(emoticons, "\uD83C\uDF1B", R.drawable.emo284);
		addPattern(emoticons, "\uD83C\uDF19", R.drawable.emo285);
		addPattern(emoticons, "\uD83C\uDF0D", R.drawable.emo286);
		addPattern(emoticons, "\uD83C\uDF0E", R.drawable.emo287);
		addPattern(emoticons, "\uD83C\uDF0F", R.drawable.emo288);
		addPattern(emoticons, "\uD83C\uDF0B", R.drawable.emo289);
		addPattern(emoticons, "\uD83C\uDF0C", R.drawable.emo290);
		addPattern(emoticons, "\uD83C\uDF20", R.drawable.emo291);
		addPattern(emoticons, "\uD83C\uDF01", R.drawable.emo292);
		addPattern(emoticons, "\uD83C\uDF04", R.drawable.emo293);
		addPattern(emoticons, "\uD83C\uDF05", R.drawable.emo294);
		addPattern(emoticons, "\uD83C\uDF06", R.drawable.emo295);
		addPattern(emoticons, "\uD83C\uDF07", R.drawable.emo296);
		addPattern(emoticons, "\uD83C\uDF08", R.drawable.emo297);
		addPattern(emoticons, "\uD83C\uDF09", R.drawable.emo298);
		addPattern(emoticons, "\uD83C\uDF86", R.drawable.emo299);
		addPattern(emoticons, "\uD83C\uDF87", R.drawable.emo300);
		addPattern(emoticons, "\uD83C\uDF91", R.drawable.emo301);
		// As with the other single-char entries, the span set for this one is one char wide. A
		// neighbouring two-char emoji right after it gets its own separate span starting at the
		// following index.
		addPattern(emoticons, "\u26F2", R.drawable.emo302);
		addPattern(emoticons, "\u26FA", R.drawable.emo303);
		addPattern(emoticons, "\u2B50", R.drawable.emo304);
		addPattern(emoticons, "\u2600", R.drawable.emo305);
		addPattern(emoticons, "\u26C5", R.drawable.emo306);
		addPattern(emoticons, "\u2601", R.drawable.emo307);
		addPattern(emoticons, "\u26A1", R.drawable.emo308);
		addPattern(emoticons, "\u2614", R.drawable.emo309);
		addPattern(emoticons, "\u26C4", R.drawable.emo310);
		addPattern(emoticons, "\uD83C\uDF00", R.drawable.emo311);
		addPattern(emoticons, "\uD83C\uDF0A", R.drawable.emo312);
		addPattern(emoticons, "\u2744", R.drawable.emo313);
		addPattern(emoticons, "\uD83C\uDF8D", R.drawable.emo314);
		addPattern(emoticons, "\uD83C\uDF8E", R.drawable.emo315);
		addPattern(emoticons, "\uD83C\uDF92", R.drawable.emo316);
		addPattern(emoticons, "\uD83C\uDF93", R.drawable.emo317);
		addPattern(emoticons, "\uD83C\uDF8F", R.drawable.emo318);
		addPattern(emoticons, "\uD83C\uDF90", R.drawable.emo319);
		addPattern(emoticons, "\uD83C\uDF83", R.drawable.emo320);
		addPattern(emoticons, "\uD83D\uDC7B", R.drawable.emo321);
		addPattern(emoticons, "\uD83C\uDF85", R.drawable.emo322);
		addPattern(emoticons, "\uD83C\uDF84", R.drawable.emo323);
		addPattern(emoticons, "\uD83C\uDF81", R.drawable.emo324);
		addPattern(emoticons, "\uD83C\uDF8B", R.drawable.emo325);
		addPattern(emoticons, "\uD83C\uDF89", R.drawable.emo326);
		addPattern(emoticons, "\uD83C\uDF8A", R.drawable.emo327);
		addPattern(emoticons, "\uD83C\uDF88", R.drawable.emo328);
		addPattern(emoticons, "\uD83C\uDF8C", R.drawable.emo329);
		addPattern(emoticons, "\uD83D\uDD2E", R.drawable.emo330);
		addPattern(emoticons, "\uD83C\uDFA5", R.drawable.emo331);
		addPattern(emoticons, "\uD83D\uDCF7", R.drawable.emo332);
		addPattern(emoticons, "\uD83D\uDCF9", R.drawable.emo333);
		addPattern(emoticons, "\uD83D\uDCFC", R.drawable.emo334);
		addPattern(emoticons, "\uD83D\uDCBF", R.drawable.emo335);
		addPattern(emoticons, "\uD83D\uDCC0", R.drawable.emo336);
		addPattern(emoticons, "\uD83D\uDCBD", R.drawable.emo337);
		addPattern(emoticons, "\uD83D\uDCBE", R.drawable.emo338);
		addPattern(emoticons, "\uD83D\uDCBB", R.drawable.emo339);
		addPattern(emoticons, "\uD83D\uDCF1", R.drawable.emo340);
		addPattern(emoticons, "\u260E", R.drawable.emo341);
		addPattern(emoticons, "\uD83D\uDCDE", R.drawable.emo342);
		addPattern(emoticons, "\uD83D\uDCDF", R.drawable.emo343);
		addPattern(emoticons, "\uD83D\uDCE0", R.drawable.emo344);
		addPattern(emoticons, "\uD83D\uDCE1", R.drawable.emo345);
		addPattern(emoticons, "\uD83D\uDCFA", R.drawable.emo346);
		addPattern(emoticons, "\uD83D\uDCFB", R.drawable.emo347);
		addPattern(emoticons, "\uD83D\uDD0A", R.drawable.emo348);
		addPattern(emoticons, "\uD83D\uDD09", R.drawable.emo349);
		addPattern(emoticons, "\uD83D\uDD08", R.drawable.emo350);
		addPattern(emoticons, "\uD83D\uDD07", R.drawable.emo351);
		addPattern(emoticons, "\uD83D\uDD14", R.drawable.emo352);
		addPattern(emoticons, "\uD83D\uDCE2", R.drawable.emo353);
		addPattern(emoticons, "\uD83D\uDCE3", R.drawable.emo354);
		addPattern(emoticons, "\u23F3", R.drawable.emo355);
		addPattern(emoticons, "\u231B", R.drawable.emo356);
		addPattern(emoticons, "\u23F0", R.drawable.emo357);
		addPattern(emoticons, "\u231A", R.drawable.emo358);
		addPattern(emoticons, "\uD83D\uDD13", R.drawable.emo359);
		addPattern(emoticons, "\uD83D\uDD12", R.drawable.emo360);
		addPattern(emoticons, "\uD83D\uDD0F", R.drawable.emo361);
		addPattern(emoticons, "\uD83D\uDD10", R.drawable.emo362);
		addPattern(emoticons, "\uD83D\uDD11", R.drawable.emo363);
		addPattern(emoticons, "\uD83D\uDD0E", R.drawable.emo364);
		addPattern(emoticons, "\uD83D\uDD0D", R.drawable.emo365);
		addPattern(emoticons, "\uD83D\uDCA1", R.drawable.emo366);
		addPattern(emoticons, "\uD83D\uDD26", R.drawable.emo367);
		addPattern(emoticons, "\uD83D\uDD06", R.drawable.emo368);
		addPattern(emoticons, "\uD83D\uDD05", R.drawable.emo369);
		addPattern(emoticons, "\uD83D\uDD0C", R.drawable.emo370);
		addPattern(emoticons, "\uD83D\uDD0B", R.drawable.emo371);
		addPattern(emoticons, "\uD83D\uDEC0", R.drawable.emo372);
		addPattern(emoticons, "\uD83D\uDEBF", R.drawable.emo373);
		addPattern(emoticons, "\uD83D\uDEBD", R.drawable.emo374);
		addPattern(emoticons, "\uD83D\uDD27", R.drawable.emo375);
		addPattern(emoticons, "\uD83D\uDD29", R.drawable.emo376);
		addPattern(emoticons, "\uD83D\uDD28", R.drawable.emo377);
		addPattern(emoticons, "\uD83D\uDEAA", R.drawable.emo378);
		addPattern(emoticons, "\uD83D\uDEAC", R.drawable.emo379);
		addPattern(emoticons, "\uD83D\uDCA3", R.drawable.emo380);
		addPattern(emoticons, "\uD83D\uDD2B", R.drawable.emo381);
		addPattern(emoticons, "\uD83D\uDD2A", R.drawable.emo382);
		addPattern(emoticons, "\uD83D\uDC8A", R.drawable.emo383);
		addPattern(emoticons, "\uD83D\uDC89", R.drawable.emo384);
		addPattern(emoticons, "\uD83D\uDCB0", R.drawable.emo385);
		addPattern(emoticons, "\uD83D\uDCB4", R.drawable.emo386);
		addPattern(emoticons, "\uD83D\uDCB5", R.drawable.emo387);
		addPattern(emoticons, "\uD83D\uDCB7", R.drawable.emo388);
		addPattern(emoticons, "\uD83D\uDCB6", R.drawable.emo389);
		addPattern(emoticons, "\uD83D\uDCB3", R.drawable.emo390);
		addPattern(emoticons, "\uD83D\uDCB8", R.drawable.emo391);
		addPattern(emoticons, "\uD83D\uDCF2", R.drawable.emo392);
		addPattern(emoticons, "\uD83D\uDCE7", R.drawable.emo393);
		addPattern(emoticons, "\uD83D\uDCE5", R.drawable.emo394);
		addPattern(emoticons, "\uD83D\uDCE4", R.drawable.emo395);
		addPattern(emoticons, "\u2709", R.drawable.emo396);
		addPattern(emoticons, "\uD83D\uDCE9", R.drawable.emo397);
		addPattern(emoticons, "\uD83D\uDCE8", R.drawable.emo398);
		addPattern(emoticons, "\uD83D\uDCEF", R.drawable.emo399);
		addPattern(emoticons, "\uD83D\uDCEB", R.drawable.emo400);
		addPattern(emoticons, "\uD83D\uDCEA", R.drawable.emo401);
		addPattern(emoticons, "\uD83D\uDCEC", R.drawable.emo402);
		addPattern(emoticons, "\uD83D\uDCED", R.drawable.emo403);
		addPattern(emoticons, "\uD83D\uDCEE", R.drawable.emo404);
		addPattern(emoticons, "\uD83D\uDCE6", R.drawable.emo405);
		addPattern(emoticons, "\uD83D\uDCDD", R.drawable.emo406);
		addPattern(emoticons, "\uD83D\uDCC4", R.drawable.emo407);
		addPattern(emoticons, "\uD83D\uDCC3", R.drawable.emo408);
		addPattern(emoticons, "\uD83D\uDCD1", R.drawable.emo409);
		addPattern(emoticons, "\uD83D\uDCCA", R.drawable.emo410);
		addPattern(emoticons, "\uD83D\uDCC8", R.drawable.emo411);
		addPattern(emoticons, "\uD83D\uDCC9", R.drawable.emo412);
		addPattern(emoticons, "\uD83D\uDCDC", R.drawable.emo413);
		addPattern(emoticons, "\uD83D\uDCCB", R.drawable.emo414);
		addPattern(emoticons, "\uD83D\uDCC5", R.drawable.emo415);
		addPattern(emoticons, "\uD83D\uDCC6", R.drawable.emo416);
		addPattern(emoticons, "\uD83D\uDCC7", R.drawable.emo417);
		addPattern(emoticons, "\uD83D\uDCC1", R.drawable.emo418);
		addPattern(emoticons, "\uD83D\uDCC2", R.drawable.emo419);
		addPattern(emoticons, "\u2702", R.drawable.emo420);
		addPattern(emoticons, "\uD83D\uDCCC", R.drawable.emo421);
		addPattern(emoticons, "\uD83D\uDCCE", R.drawable.emo422);
		addPattern(emoticons, "\u2712", R.drawable.emo423);
		addPattern(emoticons, "\u270F", R.drawable.emo424);
		addPattern(emoticons, "\uD83D\uDCCF", R.drawable.emo425);
		addPattern(emoticons, "\uD83D\uDCD0", R.drawable.emo426);
		addPattern(emoticons, "\uD83D\uDCD5", R.drawable.emo427);
		addPattern(emoticons, "\uD83D\uDCD7", R.drawable.emo428);
		addPattern(emoticons, "\uD83D\uDCD8", R.drawable.emo429);
		addPattern(emoticons, "\uD83D\uDCD9", R.drawable.emo430);
		addPattern(emoticons, "\uD83D\uDCD3", R.drawable.emo431);
		addPattern(emoticons, "\uD83D\uDCD4", R.drawable.emo432);
		addPattern(emoticons, "\uD83D\uDCD2", R.drawable.emo433);
		addPattern(emoticons, "\uD83D\uDCDA", R.drawable.emo434);
		addPattern(emoticons, "\uD83D\uDCD6", R.drawable.emo435);
		addPattern(emoticons, "\uD83D\uDD16", R.drawable.emo436);
		addPattern(emoticons, "\uD83D\uDCDB", R.drawable.emo437);
		addPattern(emoticons, "\uD83D\uDD2C", R.drawable.emo438);
		addPattern(emoticons, "\uD83D\uDD2D", R.drawable.emo439);
		addPattern(emoticons, "\uD83D\uDCF0", R.drawable.emo440);
		addPattern(emoticons, "\uD83C\uDFA8", R.drawable.emo441);
		addPattern(emoticons, "\uD83C\uDFAC", R.drawable.emo442);
		addPattern(emoticons, "\uD83C\uDFA4", R.drawable.emo443);
		addPattern(emoticons, "\uD83C\uDFA7", R.drawable.emo444);
		addPattern(emoticons, "\uD83C\uDFBC", R.drawable.emo445);
		addPattern(emoticons, "\uD83C\uDFB5", R.drawable.emo446);
		addPattern(emoticons, "\uD83C\uDFB6", R.drawable.emo447);
		addPattern(emoticons, "\uD83C\uDFB9", R.drawable.emo448);
		addPattern(emoticons, "\uD83C\uDFBB", R.drawable.emo449);
		addPattern(emoticons, "\uD83C\uDFBA", R.drawable.emo450);
		addPattern(emoticons, "\uD83C\uDFB7", R.drawable.emo451);
		addPattern(emoticons, "\uD83C\uDFB8", R.drawable.emo452);
		addPattern(emoticons, "\uD83D\uDC7E", R.drawable.emo453);
		addPattern(emoticons, "\uD83C\uDFAE", R.drawable.emo454);
		addPattern(emoticons, "\uD83C\uDCCF", R.drawable.emo455);
		addPattern(emoticons, "\uD83C\uDFB4", R.drawable.emo456);
		addPattern(emoticons, "\uD83C\uDC04", R.drawable.emo457);
		addPattern(emoticons, "\uD83C\uDFB2", R.drawable.emo458);
		addPattern(emoticons, "\uD83C\uDFAF", R.drawable.emo459);
		addPattern(emoticons, "\uD83C\uDFC8", R.drawable.emo460);
		addPattern(emoticons, "\uD83C\uDFC0", R.drawable.emo461);
		addPattern(emoticons, "\u26BD", R.drawable.emo462);
		addPattern(emoticons, "\u26BE", R.drawable.emo463);
		addPattern(emoticons, "\uD83C\uDFBE", R.drawable.emo464);
		addPattern(emoticons, "\uD83C\uDFB1", R.drawable.emo465);
		addPattern(emoticons, "\uD83C\uDFC9", R.drawable.emo466);
		addPattern(emoticons, "\uD83C\uDFB3", R.drawable.emo467);
		addPattern(emoticons, "\u26F3", R.drawable.emo468);
		addPattern(emoticons, "\uD83D\uDEB5", R.drawable.emo469);
		addPattern(emoticons, "\uD83D\uDEB5", R.drawable.emo470);
		addPattern(emoticons, "\uD83C\uDFC1", R.drawable.emo471);
		addPattern(emoticons, "\uD83C\uDFC7", R.drawable.emo472);
		addPattern(emoticons, "\uD83C\uDFC6", R.drawable.emo473);
		addPattern(emoticons, "\uD83C\uDFBF", R.drawable.emo474);
		addPattern(emoticons, "\uD83C\uDFC2", R.drawable.emo475);
		addPattern(emoticons, "\uD83C\uDFCA", R.drawable.emo476);
		addPattern(emoticons, "\uD83C\uDFC4", R.drawable.emo477);
		addPattern(emoticons, "\uD83C\uDFA3", R.drawable.emo478);
		addPattern(emoticons, "\u2615", R.drawable.emo479);
		addPattern(emoticons, "\uD83C\uDF75", R.drawable.emo480);
		addPattern(emoticons, "\uD83C\uDF76", R.drawable.emo481);
		addPattern(emoticons, "\uD83C\uDF7C", R.drawable.emo482);
		addPattern(emoticons, "\uD83C\uDF7A", R.drawable.emo483);
		addPattern(emoticons, "\uD83C\uDF7B", R.drawable.emo484);
		addPattern(emoticons, "\uD83C\uDF78", R.drawable.emo485);
		addPattern(emoticons, "\uD83C\uDF79", R.drawable.emo486);
		addPattern(emoticons, "\uD83C\uDF77", R.drawable.emo487);
		addPattern(emoticons, "\uD83C\uDF74", R.drawable.emo488);
		addPattern(emoticons, "\uD83C\uDF55", R.drawable.emo489);
		addPattern(emoticons, "\uD83C\uDF54", R.drawable.emo490);
		addPattern(emoticons, "\uD83C\uDF5F", R.drawable.emo491);
		addPattern(emoticons, "\uD83C\uDF57", R.drawable.emo492);
		addPattern(emoticons, "\uD83C\uDF56", R.drawable.emo493);
		addPattern(emoticons, "\uD83C\uDF5D", R.drawable.emo494);
		addPattern(emoticons, "\uD83C\uDF5B", R.drawable.emo495);
		addPattern(emoticons, "\uD83C\uDF64", R.drawable.emo496);
		addPattern(emoticons, "\uD83C\uDF71", R.drawable.emo497);
		addPattern(emoticons, "\uD83C\uDF63", R.drawable.emo498);
		addPattern(emoticons, "\uD83C\uDF65", R.drawable.emo499);
		addPattern(emoticons, "\uD83C\uDF59", R.drawable.emo500);
		addPattern(emoticons, "\uD83C\uDF58", R.drawable.emo501);
		// Resource names do not have to follow the running numbering; only the int passed in
		// matters to addSmiles.
		addPattern(emoticons, "\uD83C\uDF5A", R.drawable.emo501_1);
		addPattern(emoticons, "\uD83C\uDF5C", R.drawable.emo502);
		addPattern(emoticons, "\uD83C\uDF72", R.drawable.emo503);
		addPattern(emoticons, "\uD83C\uDF62", R.drawable.emo504);
		addPattern(emoticons, "\uD83C\uDF61", R.drawable.emo505);
		addPattern(emoticons, "\uD83C\uDF73", R.drawable.emo506);
		addPattern(emoticons, "\uD83C\uDF5E", R.drawable.emo507);
		addPattern(emoticons, "\uD83C\uDF69", R.drawable.emo508);
		addPattern(emoticons, "\uD83C\uDF6E", R.drawable.emo509);
		addPattern(emoticons, "\uD83C\uDF66", R.drawable.emo510);
		addPattern(emoticons, "\uD83C\uDF68", R.drawable.emo511);
		addPattern(emoticons, "\uD83C\uDF67", R.drawable.emo512);
		addPattern(emoticons, "\uD83C\uDF82", R.drawable.emo513);
		addPattern(emoticons, "\uD83C\uDF70", R.drawable.emo514);
		addPattern(emoticons, "\uD83C\uDF6A", R.drawable.emo515);
		addPattern(emoticons, "\uD83C\uDF6B", R.drawable.emo516);
		addPattern(emoticons, "\uD83C\uDF6C", R.drawable.emo517);
		addPattern(emoticons, "\uD83C\uDF6D", R.drawable.emo518);
		addPattern(emoticons, "\uD83C\uDF6F", R.drawable.emo519);
		addPattern(emoticons, "\uD83C\uDF4E", R.drawable.emo520);
		addPattern(emoticons, "\uD83C\uDF4F", R.drawable.emo521);
		addPattern(emoticons, "\uD83C\uDF4A", R.drawable.emo522);
		addPattern(emoticons, "\uD83C\uDF4B", R.drawable.emo523);
		addPattern(emoticons, "\uD83C\uDF52", R.drawable.emo524);
		addPattern(emoticons, "\uD83C\uDF47", R.drawable.emo525);
		addPattern(emoticons, "\uD83C\uDF49", R.drawable.emo526);
		addPattern(emoticons, "\uD83C\uDF53", R.drawable.emo527);
		addPattern(emoticons, "\uD83C\uDF51", R.drawable.emo528);
		addPattern(emoticons, "\uD83C\uDF48", R.drawable.emo529);
		addPattern(emoticons, "\uD83C\uDF4C", R.drawable.emo530);
		addPattern(emoticons, "\uD83C\uDF50", R.drawable.emo531);
		addPattern(emoticons, "\uD83C\uDF4D", R.drawable.emo532);
		addPattern(emoticons, "\uD83C\uDF60", R.drawable.emo533);
		addPattern(emoticons, "\uD83C\uDF46", R.drawable.emo534);
		addPattern(emoticons, "\uD83C\uDF45", R.drawable.emo535);
		addPattern(emoticons, "\uD83C\uDF3D", R.drawable.emo536);
		addPattern(emoticons, "\uD83C\uDFE0", R.drawable.emo537);
		addPattern(emoticons, "\uD83C\uDFE1", R.drawable.emo538);
		addPattern(emoticons, "\uD83C\uDFEB", R.drawable.emo539);
		addPattern(emoticons, "\uD83C\uDFE2", R.drawable.emo540);
		addPattern(emoticons, "\uD83C\uDFE3", R.drawable.emo541);
		addPattern(emoticons, "\uD83C\uDFE5", R.drawable.emo542);
		addPattern(emoticons, "\uD83C\uDFE6", R.drawable.emo543);
		addPattern(emoticons, "\uD83C\uDFEA", R.drawable.emo544);
		addPattern(emoticons, "\uD83C\uDFE9", R.drawable.emo545);
		addPattern(emoticons, "\uD83C\uDFE8", R.drawable.emo546);
		addPattern(emoticons, "\uD83D\uDC92", R.drawable.emo547);
		addPattern(emoticons, "\u26EA", R.drawable.emo548);
		addPattern(emoticons, "\uD83C\uDFEC", R.drawable.emo549);
		addPattern(emoticons, "\uD83C\uDFE4", R.drawable.emo550);
		addPattern(emoticons, "\uD83C\uDFEF", R.drawable.emo551);
		addPattern(emoticons, "\uD83C\uDFF0", R.drawable.emo552);
		addPattern(emoticons, "\uD83C\uDFED", R.drawable.emo553);
		addPattern(emoticons, "\uD83D\uDDFC", R.drawable.emo554);
		addPattern(emoticons, "\uD83D\uDDFE", R.drawable.emo555);
		addPattern(emoticons, "\uD83D\uDDFB", R.drawable.emo556);
		addPattern(emoticons, "\uD83D\uDDFD", R.drawable.emo557);
		addPattern(emoticons, "\uD83C\uDFA0", R.drawable.emo558);
		addPattern(emoticons, "\uD83C\uDFA1", R.drawable.emo559);
		addPattern(emoticons, "\uD83C\uDFA2", R.drawable.emo560);
		addPattern(emoticons, "\uD83D\uDEA2", R.drawable.emo561);
		addPattern(emoticons, "\u26F5", R.drawable.emo562);
		addPattern(emoticons, "\uD83D\uDEA4", R.drawable.emo563);
		addPattern(emoticons, "\uD83D\uDEA3", R.drawable.emo564);
		addPattern(emoticons, "\u2693", R.drawable.emo565);
		addPattern(emoticons, "\uD83D\uDE80", R.drawable.emo566);
		addPattern(emoticons, "\u2708", R.drawable.emo567);
		addPattern(emoticons, "\uD83D\uDCBA", R.drawable.emo568);
		addPattern(emoticons, "\uD83D\uDE81", R.drawable.emo569);
		addPattern(emoticons, "\uD83D\uDE82", R.drawable.emo570);
		addPattern(emoticons, "\uD83D\uDE8A", R.drawable.emo571);
		addPattern(emoticons, "\uD83D\uDE89", R.drawable.emo572);
		addPattern(emoticons, "\uD83D\uDE9E", R.drawable.emo573);
		addPattern(emoticons, "\uD83D\uDE86", R.drawable.emo574);
		addPattern(emoticons, "\uD83D\uDE84", R.drawable.emo575);
		addPattern(emoticons, "\uD83D\uDE85", R.drawable.emo576);
		addPattern(emoticons, "\uD83D\uDE88", R.drawable.emo577);
		addPattern(emoticons, "\uD83D\uDE87", R.drawable.emo578);
		addPattern(emoticons, "\uD83D\uDE9D", R.drawable.emo579);
		addPattern(emoticons, "\uD83D\uDE8B", R.drawable.emo580);
		addPattern(emoticons, "\uD83D\uDE8E", R.drawable.emo581);
		addPattern(emoticons, "\uD83D\uDE8C", R.drawable.emo582);
		addPattern(emoticons, "\uD83D\uDE8D", R.drawable.emo583);
		addPattern(emoticons, "\uD83D\uDE99", R.drawable.emo584);
		addPattern(emoticons, "\uD83D\uDE98", R.drawable.emo585);
		addPattern(emoticons, "\uD83D\uDE97", R.drawable.emo586);
		addPattern(emoticons, "\uD83D\uDE95", R.drawable.emo587);
		addPattern(emoticons, "\uD83D\uDE96", R.drawable.emo588);
		addPattern(emoticons, "\uD83D\uDE9B", R.drawable.emo589);
		addPattern(emoticons, "\uD83D\uDE9A", R.drawable.emo590);
		addPattern(emoticons, "\uD83D\uDEA8", R.drawable.emo591);
		addPattern(emoticons, "\uD83D\uDE93", R.drawable.emo592);
		addPattern(emoticons, "\uD83D\uDE94", R.drawable.emo593);
		addPattern(emoticons, "\uD83D\uDE92", R.drawable.emo594);
		addPattern(emoticons, "\uD83D\uDE91", R.drawable.emo595);
		addPattern(emoticons, "\uD83D\uDE90", R.drawable.emo596);
		addPattern(emoticons, "\uD83D\uDEB2", R.drawable.emo597);
		addPattern(emoticons, "\uD83D\uDEA1", R.drawable.emo598);
		addPattern(emoticons, "\uD83D\uDE9F", R.drawable.emo599);
		addPattern(emoticons, "\uD83D\uDEA0", R.drawable.emo600);
		addPattern(emoticons, "\uD83D\uDE9C", R.drawable.emo601);
		addPattern(emoticons, "\uD83D\uDC88", R.drawable.emo602);
		addPattern(emoticons, "\uD83D\uDE8F", R.drawable.emo603);
		addPattern(emoticons, "\uD83C\uDFAB", R.drawable.emo604);
		addPattern(emoticons, "\uD83D\uDEA6", R.drawable.emo605);
		addPattern(emoticons, "\uD83D\uDEA5", R.drawable.emo606);
		addPattern(emoticons, "\u26A0", R.drawable.emo607);
		addPattern(emoticons, "\uD83D\uDEA7", R.drawable.emo608);
		addPattern(emoticons, "\u26FD", R.drawable.emo609);
		addPattern(emoticons, "\uD83C\uDFEE", R.drawable.emo610);
		addPattern(emoticons, "\uD83C\uDFB0", R.drawable.emo611);
		addPattern(emoticons, "\u2668", R.drawable.emo612);
		addPattern(emoticons, "\uD83D\uDDFF", R.drawable.emo613);
		addPattern(emoticons, "\uD83C\uDFAA", R.drawable.emo614);
		addPattern(emoticons, "\uD83C\uDFAD", R.drawable.emo615);
		addPattern(emoticons, "\uD83D\uDCCD", R.drawable.emo616);
		addPattern(emoticons, "\uD83D\uDEA9", R.drawable.emo617);
		// Four escapes make two supplementary code points, compiled as one literal pattern. It
		// matches only the complete sequence, and its span covers four chars, e.g. [0, 4) at the
		// start of the text. The two code points in these sequences have no entries of their own,
		// so text containing only one of them gets no span.
		addPattern(emoticons, "\uD83C\uDDEF\uD83C\uDDF5", R.drawable.emo618);
		addPattern(emoticons, "\uD83C\uDDF0\uD83C\uDDF7", R.drawable.emo619);
		addPattern(emoticons, "\uD83C\uDDE9\uD83C\uDDEA", R.drawable.emo620);
		addPattern(emoticons, "\uD83C\uDDE8\uD83C\uDDF3", R.drawable.emo621);
		addPattern(emoticons, "\uD83C\uDDFA\uD83C\uDDF8", R.drawable.emo622);
		addPattern(emoticons, "\uD83C\uDDEB\uD83C\uDDF7", R.drawable.emo623);
		addPattern(emoticons, "\uD83C\uDDEA\uD83C\uDDF8", R.drawable.emo624);
		addPattern(emoticons, "\uD83C\uDDEE\uD83C\uDDF9", R.drawable.emo625);
		addPattern(emoticons, "\uD83C\uDDF7\uD83C\uDDFA", R.drawable.emo626);
		// Adding an emoji means adding another addPattern call with its string and resource int.
		// Both tables pick it up at the next class load, and no other code needs to change for
		// addSmiles to find it.
		addPattern(emoticons, "\uD83C\uDDEC\uD83C\uDDE7", R.drawable.emo627);

	}

	/**
	 * Mutates spannable in place, attaching an ImageSpan over every occurrence of every registered
	 * emoji. It returns true if at least one span was attached during this call. The context is
	 * passed to each ImageSpan so it can load the drawable for the entry's resource int. Callers
	 * that keep a reference to the same Spannable see the new spans at once, because no new object
	 * is created here.
	 */
	public static boolean addSmiles(Context context, Spannable spannable)
	{
		// Set only when a span is actually attached. Text with no emoji, text whose matches are
		// all blocked, or empty text all leave it false.
		boolean hasChanges = false;
		// Any exception during matching or span work ends the whole pass at that point. Spans
		// already set stay on the text, and the method returns whatever hasChanges held when the
		// exception occurred. Since emoticons is a public HashMap, changing it while this loop
		// iterates can make its fail-fast iterator throw, which also lands in this catch.
		try
		{
			// The outer loop runs once per registered emoji and the inner loop once per
			// occurrence. The whole text is therefore scanned once per table entry, so cost grows
			// with table size times text length, even when the text holds no emoji.
			for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet())
			{
				// The matcher reads the Spannable as a CharSequence, so its offsets are char
				// indices into the same text the spans use. Setting or removing spans does not
				// change the characters, so later find() calls on this matcher keep valid offsets.
				Matcher matcher = entry.getKey().matcher(spannable);
				// Each find() resumes after the previous match, so adjacent copies of the same
				// emoji each get their own span. For example, two two-char copies at the start of
				// the text give spans [0, 2) and [2, 4).
				while (matcher.find())
				{
					// Stays true unless an existing ImageSpan overlapping this match reaches
					// outside it.
					boolean set = true;
					// Only ImageSpan instances overlapping the match are examined; spans of other
					// types are ignored and left in place. A span lying fully inside [start, end)
					// is removed so the new one replaces it. A span starting before start or
					// ending after end stops the scan and blocks this match. Example: match [3, 5)
					// with a span [3, 5) from an earlier call is removed and replaced, so a second
					// addSmiles call on the same text returns true again. An existing span [2, 6)
					// instead makes set false. Spans examined before the blocking one have already
					// been removed by then.
					for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) < matcher.start() || spannable.getSpanEnd(span) > matcher.end())
					{
						// Marks this occurrence to be skipped, so no new span is attached here.
						set = false;
						// Ends the scan at the first span that reaches outside the match, so any
						// remaining overlapping spans are not visited or removed.
						break;
					}
					else
						spannable.removeSpan(span);
					// A skipped match leaves hasChanges unchanged, and the while loop simply moves
					// on to the next occurrence. If two table entries match the same range, the
					// one the HashMap visits later removes the earlier one's span and replaces it
					// with its own image.
					if (set)
					{
						// Set before setSpan is called, so if setSpan throws, the catch below
						// still sees true and the method returns true.
						hasChanges = true;
						// Creates a new ImageSpan for every occurrence, built from the context and
						// this entry's resource int. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
						// later exactly at either boundary outside the span, so typing next to an
						// image does not widen it over the new characters.
						spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// The failure is reported only through helper.WriteError with the exception's message,
			// and the exception is not rethrown, so the caller gets a normal return. String
			// concatenation writes "null" when the exception has no message.
			helper.WriteError("smileys helper: " + ex.getMessage());
		}
		// True means at least one ImageSpan was attached during this call, including spans that
		// replaced ones left by an earlier call.
		return hasChanges;
	}

	/**
	 * Returns a Spannable built from text by the shared factory, with emoji spans attached by
	 * addSmiles. The boolean from addSmiles is dropped, so the caller gets the Spannable whether
	 * or not anything matched. Because addSmiles catches its own exceptions, a failed pass still
	 * returns a Spannable carrying whatever spans were set before the failure.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text)
	{
		// Gives addSmiles an object it can attach spans to. All spans from this call are set on
		// this returned object.
		Spannable spannable = spannableFactory.newSpannable(text);
		// Mutates spannable in place, so the result is read back from the same variable rather
		// than from the return value.
		addSmiles(context, spannable);
		return spannable;
	}

	/**
	 * Replaces msg.body with its spanned version only when msg.hasSmileys is true. Otherwise the
	 * body is left exactly as it was and no pattern scan runs, which skips the per-emoji pass
	 * entirely for unflagged messages. The method reads fields of msg directly, so msg must not be
	 * null. The context is passed through unchanged to ImageSpan.
	 */
	public static void checkMessageForSmileys(Context context, Message msg)
	{
		if (msg.hasSmileys)
		{
			// After this, msg.body holds the Spannable returned by getSmiledText. Calling this
			// again on the same message scans the spanned body once more, and by the replacement
			// rule in addSmiles its existing images are swapped for new spans over the same
			// ranges.
			msg.body = getSmiledText(context, msg.body);
		}
	}

	/**
	 * Gives the same result as getSmiledText, typed as CharSequence. Callers that pass the result
	 * on as plain text use this, while the spans still travel with the returned object.
	 */
	public static CharSequence setSmileys(Context ctx, CharSequence text)
	{
		// Delegates directly, so any change to getSmiledText or addSmiles also changes what this
		// method returns.
		return getSmiledText(ctx, text);
	}
}

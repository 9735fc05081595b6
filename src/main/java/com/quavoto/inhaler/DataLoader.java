package com.quavoto.inhaler;

import android.os.Handler;

/**
 * Fetches feedback on a background thread, replaces Session2.feedback and fills in names and
 * photos. The handler is messaged only if every step succeeded.
 */
class DataLoader implements Runnable {
	final FeedbackCommentsFragment fragment;
	final Handler handler;

	DataLoader(FeedbackCommentsFragment fragment2, Handler handler2) {
		fragment = fragment2;
		handler = handler2;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			Session2.feedback = fragment.api.b();
			// Fill in names and photos of posts and comments from the returned users and groups
			for (int i = 0; i < Session2.feedback.a.size(); i++) {
				// O marks entries looked up in c instead of b: either c is negative, or b_3 is
				// negative while c is 0.
				Session2.feedback.a.get(i).O = ((Session2.feedback.a.get(i).c < 0) || (Session2.feedback.a.get(i).b_3 < 0 && Session2.feedback.a.get(i).c == 0));
				for (int j = 0; j < Session2.feedback.b.size(); j++) {
					if (!Session2.feedback.a.get(i).O) {
						if (Session2.feedback.a.get(i).c == Session2.feedback.b.get(j).a) {
							Session2.feedback.a.get(i).l = Session2.feedback.b.get(j).c;
							Session2.feedback.a.get(i).m = Session2.feedback.b.get(j).d;
							Session2.feedback.a.get(i).n = Session2.feedback.b.get(j).j;
							Session2.feedback.a.get(i).L = Session2.feedback.b.get(j).g;
						} else if (Session2.feedback.a.get(i).b_3 == Session2.feedback.b.get(j).a && Session2.feedback.a.get(i).c == 0) {
							Session2.feedback.a.get(i).c = Session2.feedback.b.get(j).a;
							Session2.feedback.a.get(i).l = Session2.feedback.b.get(j).c;
							Session2.feedback.a.get(i).m = Session2.feedback.b.get(j).d;
							Session2.feedback.a.get(i).n = Session2.feedback.b.get(j).j;
							Session2.feedback.a.get(i).L = Session2.feedback.b.get(j).g;
						}
					}
					// A positive f_3 is resolved from b; a negative f_3 is resolved from c.
					if (Session2.feedback.a.get(i).f_3 > 0 && Session2.feedback.a.get(i).f_3 == Session2.feedback.b.get(j).a) {
						Session2.feedback.a.get(i).o_2 = Session2.feedback.b.get(j).c + " " + Session2.feedback.b.get(j).d;
						Session2.feedback.a.get(i).q = Session2.feedback.b.get(j).j;
					}
					// Nested K entries are matched against b by their own b_3. Each later match
					// overwrites the earlier one.
					for (int j2 = 0; j2 < Session2.feedback.a.get(i).K.size(); j2++) {
						if (Session2.feedback.a.get(i).K.get(j2).b_3 == Session2.feedback.b.get(j).a) {
							Session2.feedback.a.get(i).K.get(j2).g = Session2.feedback.b.get(j).c;
							Session2.feedback.a.get(i).K.get(j2).h = Session2.feedback.b.get(j).d;
							Session2.feedback.a.get(i).K.get(j2).i = Session2.feedback.b.get(j).j;
						}
					}
				}
				for (int k = 0; k < Session2.feedback.c.size(); k++) {
					// Ids in c are compared negated, so a b_3 of -42 matches the entry in c whose
					// a is 42.
					if (Session2.feedback.a.get(i).O && Session2.feedback.a.get(i).b_3 == -Session2.feedback.c.get(k).a) {
						Session2.feedback.a.get(i).l = Session2.feedback.c.get(k).b_3;
						Session2.feedback.a.get(i).n = Session2.feedback.c.get(k).c;
						Session2.feedback.a.get(i).B = Session2.feedback.c.get(k).H;
						Session2.feedback.a.get(i).C = Session2.feedback.c.get(k).f;
					}
					// In the same way, an f_3 of -15 matches the entry in c whose a is 15.
					if (Session2.feedback.a.get(i).f_3 < 0 && Session2.feedback.a.get(i).f_3 == Session2.feedback.c.get(k).a * -1) {
						Session2.feedback.a.get(i).p = Session2.feedback.c.get(k).b_3;
						Session2.feedback.a.get(i).q = Session2.feedback.c.get(k).c;
					}
				}
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure no message is sent, so LoadResultCallback does not run.
		if (success) {
			handler.sendEmptyMessage(0);
		}
	}
}

/*
 * Each replaced method only appends its name and arguments as a string, such as buyJinbi(3), to
 * the shared sCalls list in call order. It does nothing else, so the game gets no native behaviour
 * back.
 */
package cn.talmedex.newpopem.yyh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** NewPopEM 的影子：代替引擎的原生库 cocos2dcpp，记下游戏收到的每次原生调用 */
@Implements(NewPopEM.class)
public class ShadowNewPopEM extends ShadowActivity {
	/**
	 * Synchronized so appends from several threads do not interleave; static, so entries persist
	 * across tests in one JVM until cleared.
	 */
	public static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	protected void networkState(int a) {
		sCalls.add("networkState(" + a + ")");
	}

	@Implementation
	protected void quitGame(int a, int b) {
		sCalls.add("quitGame(" + a + "," + b + ")");
	}

	@Implementation
	protected void buyJinbi(int a) {
		sCalls.add("buyJinbi(" + a + ")");
	}

	@Implementation
	protected void buyDaoju() {
		sCalls.add("buyDaoju()");
	}

	@Implementation
	protected void buyDaojuFail() {
		sCalls.add("buyDaojuFail()");
	}

	@Implementation
	protected void buyNewLibao(int a) {
		sCalls.add("buyNewLibao(" + a + ")");
	}

	@Implementation
	protected void buyJinbilibao(int a) {
		sCalls.add("buyJinbilibao(" + a + ")");
	}

	@Implementation
	protected void payForResult(int a) {
		sCalls.add("payForResult(" + a + ")");
	}

	@Implementation
	protected void doFuhuo(boolean sucess) {
		// Records the boolean as true or false, for example doFuhuo(true).
		sCalls.add("doFuhuo(" + sucess + ")");
	}

	@Implementation
	protected void finishDuijiang(String info) {
		sCalls.add("finishDuijiang(" + info + ")");
	}

	@Implementation
	protected void gameResume() {
		sCalls.add("gameResume()");
	}
}

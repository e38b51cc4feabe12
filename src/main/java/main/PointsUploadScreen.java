/*
 * Runs the score-upload dialog and the ranking list, both driven by a RankingClient. tick is
 * called each frame and works as a state machine on step. The flow is rules (0/1), then the upload
 * command 3 and waiting (6), then command 1001 under reply code 7 (11, then 6), then polling the
 * best record (9), then comparing (10), ending in success (2/3) or lower-score (7/8); failures go
 * to 4/5. Each request is armed with startPending, and its reply arrives in handleResponse. If no
 * reply comes, tickTimeout calls handleResponse with a null response, which takes the failure
 * branch. requestRanking and paintRanking show the leaderboard from the command-12 reply.
 */
package main;

import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.RankingClient;

/*******************************************************************************
 *
 * 战斗力立即上传界面
 *
 ******************************************************************************/
public final class PointsUploadScreen {

	/**
	 * Built with this instance passed in, and used for every upload and ranking command.
	 */
	private RankingClient screen;

	/**
	 * When false, start returns without opening the dialog.
	 */
	public static boolean active = true;

	// 状态量：0、1-显示规则和既得积分，2、3-上传成功，4、5-上传失败，6-上传中，
	//        7、8-低于以往最高分，9-获取最高分，10-比较分数，11-再次上传
	private static int step = 0;
	/**
	 * Lets tick return true once, on the frame a cancel key closes the dialog, even though visible
	 * is already false.
	 */
	private boolean exitRequested = false;
	private String rulesText = "战斗力评分等同于积分，属性越高战斗力评分越高\n";
	//接收后台返回的讯息
	private String[][] rankEntries;
	/**
	 * -1 shows the loading text, 0 means a non-zero reply code or a timeout, and 1 means empty
	 * data; paintRanking only uses it while rankEntries is null.
	 */
	private int rankState = -1;
	//讯息的位移偏移
	private int[] scrollOffsets = new int[11];
	//位移方向
	private boolean scrollLeft = true;
	//是否需要动态的显示文字
	private boolean[] highlighted = new boolean[11];

	static boolean visible = false;

	// 第一次上传分数后 返回的数据
	private int bestScore = 0;

	/**
	 * Counts tickTimeout calls since the last startPending.
	 */
	private long timer;
	/**
	 * -1000 means no reply is awaited.
	 */
	private int pendingCommand;

	//
	// 构造方法
	//
	public PointsUploadScreen() {
		// Dereferences cMIDlet.instance and cMIDlet.gameCanvas, so both must exist before this
		// screen is constructed.
		screen = new RankingClient(cMIDlet.instance,
				cMIDlet.gameCanvas.display,
				cMIDlet.gameCanvas, this,
				240, 320, -6, -7, 111,
				117, "");
	}

	/**
	 * Returns true while the dialog is showing and on the frame it is cancelled, and false
	 * otherwise.
	 */
	public final boolean tick() {
		if (!visible) {
			return visible;
		}

		DrawUtil2.fillScreen(GameState.graphics, 0x083048);

		// A 320-pixel screen gives a height of 200; a 200-pixel screen gives 160.
		final int dialogHeight = GameScreen.screenHeight > 220 ? 200 : GameScreen.screenHeight - 40;
		final int dialogWidth = GameScreen.screenWidth;
		// Centres the dialog vertically and is passed to drawDialog as its top y; for a 320-pixel
		// screen that is (320-200)>>1 = 60.
		final int dialogX = (GameScreen.screenHeight - dialogHeight) >> 1;

		// Each even step only waits until the text is fully revealed with no page left, then moves
		// to the odd step, which reads keys; so keys are only acted on from the frame after the
		// bottom bar first appears.
		switch (step) {
		case 0:
		case 1:
			StringBuffer sb = new StringBuffer();
			sb.append("积分获得条件：\n");
			sb.append(rulesText);
			sb.append("您目前获得的积分：");
			sb.append(unnamed.GameState.getCombatPower());
			sb.append("分。\n上传积分即可保存至社区并"
					+ "与其他QQ玩家分享。");

			drawDialog(sb.toString(), dialogWidth, dialogHeight, dialogX);
			// 如果该界面可被操作，且当前没有执行按键渐入缩小效果
			if (GameScreen.softKeyBar.isPageRevealed() && !GameScreen.softKeyBar.hasNextPage()) {
				GameScreen.softKeyBar.drawBottomBar(GameState.graphics, "免费上传", "取消");
				if (step == 1) {
					// 
					// 操作积分
					//
					if (GameScreen.isKeyPressed(32768)) {
						// Key 32768 uploads and key 65536 cancels. Step 6 shows the waiting text
						// until the reply to command 3 moves the state on.
						step = 6;
						int record = unnamed.GameState.getCombatPower();
						startPending(3);
						screen.uploadScore(record, "", 0, 0, "", "", "");
						// Resets the text paging so the next dialog's text reveals from its start.
						GameScreen.softKeyBar.resetPages(false);
					} else if (GameScreen.isKeyPressed(65536)) {
						exitRequested = true;
						visible = false;
						GameScreen.softKeyBar.resetPages(false);
					}
				} else {
					step++;
				}
			}
			break;

		case 2:
		case 3:
			// 上传积分成功
			sb = new StringBuffer();
			sb.append("恭喜积分上传成功，您的当前最高分为：");
			// Shows the current combat power, not bestScore.
			int uploadScoreCount = unnamed.GameState.getCombatPower();
			sb.append(uploadScoreCount);

			drawDialog(sb.toString(), dialogWidth, dialogHeight, dialogX);
			// 如果该界面可被操作，且当前没有执行按键渐入缩小效果
			if (GameScreen.softKeyBar.isPageRevealed() && !GameScreen.softKeyBar.hasNextPage()) {
				GameScreen.softKeyBar.drawBottomBar(GameState.graphics, "QQ社区", "返回游戏");
				if (step == 3) {
					if (GameScreen.isKeyPressed(32768)) {
						returnToGame();
					} else if (GameScreen.isKeyPressed(65536)) {
						exitRequested = true;
						visible = false;
						GameScreen.softKeyBar.resetPages(false);
					}
				} else {
					step++;
				}
			}
			break;

		case 4:
		case 5:
			// 上传失败
			drawDialog("积分上传失败请重试。", dialogWidth, dialogHeight, dialogX);
			// 如果该界面可被操作，且当前没有执行按键渐入缩小效果
			if (GameScreen.softKeyBar.isPageRevealed() && !GameScreen.softKeyBar.hasNextPage()) {
				GameScreen.softKeyBar.drawBottomBar(GameState.graphics, "确定", "返回游戏");
				if (step == 5) {
					if (GameScreen.isKeyPressed(32768)) {
						// Retrying goes back to the rules page, so the upload has to be confirmed
						// again.
						step = 0;
						GameScreen.softKeyBar.resetPages(false);
					} else if (GameScreen.isKeyPressed(65536)) {
						exitRequested = true;
						visible = false;
						GameScreen.softKeyBar.resetPages(false);
					}
				} else {
					step++;
				}
			}
			break;

		case 6:
			// 上传等待
			TextPager.drawCenteredOutlinedText(GameState.graphics, "积分上传中……", -1, (GameScreen.screenHeight - GraphicsUtil.getFontHeight()) >> 1, 0x8F3D27, 0xFFE0AA, 20);
			break;

		case 7:
		case 8:
			// 上传积分失败
			sb = new StringBuffer();
			sb.append("当前积分低于以往最高分，积分上传失败，您的当前最高积分为");

			sb.append(bestScore);
			drawDialog(sb.toString(), dialogWidth, dialogHeight, dialogX);
			// 如果该界面可被操作，且当前没有执行按键渐入缩小效果
			if (GameScreen.softKeyBar.isPageRevealed() && !GameScreen.softKeyBar.hasNextPage()) {
				GameScreen.softKeyBar.drawBottomBar(GameState.graphics, "QQ社区", "返回游戏");
				if (step == 8) {
					if (GameScreen.isKeyPressed(32768)) {
						returnToGame();
					} else if (GameScreen.isKeyPressed(65536)) {
						visible = false;
						GameScreen.softKeyBar.resetPages(false);
						GameScreen.resetInputCounters(0);
					}
				} else {
					step++;
				}
			}
			break;

		case 9:
			// 获取最高分
			bestScore = screen.getCurrentRecord() != null
					? screen.getCurrentRecord().score : -1;
			if (bestScore > 0) {
				GameScreen.softKeyBar.resetPages(false);
				step = 10;
			}
			break;

		case 10:
			// 判断分数
			if (bestScore > unnamed.GameState.getCombatPower()) {
				step = 7;
			} else if (bestScore <= unnamed.GameState.getCombatPower()) {
				step = 2;
			}
			break;

		// Drawn for a single frame, then switches to the waiting step in the same tick.
		case 11:
			// 开始等待上传第二次分数
			drawDialog("积分上传中....", dialogWidth, dialogHeight, dialogX);
			// 重新上传
			step = 6;
			startPending(7);
			screen.sendCommand(1001);
			break;
		}

		if (exitRequested) {
			exitRequested = false;
			return true;
		}

		return visible;
	}

	/**
	 * Called by the community choice on the success and lower-score dialogs and on the ranking
	 * screen.
	 */
	public final void returnToGame() {
		screen.sendCommand(1, 10);
	}

	/**
	 * A null response keeps code at -1, so commands 3 and 7 go to step 4 and command 12 sets
	 * rankState to 0. Any other command only clears the pending wait.
	 */
	public final void handleResponse(final int cmd,
			final unnamed.ServerResponse rsp) {
		int code = -1;
		// a reply ends the wait, so the timeout does not fire after it (the timer is armed before each command is sent)
		pendingCommand = -1000;
		if (rsp != null) {
			code = rsp.getCode();
		}
		String data = null;

		switch (cmd) {
		case 3:
			switch (code) {
			case 0:
				step = 11;
				break;

			default:
				step = 4;
				break;
			}
			break;

		case 7:
			switch (code) {
			case 0:
				step = 9;
				break;

			default:
				step = 4;
				break;
			}
			break;

		case 12:
			switch (code) {
			case 0:
				data = rsp.getData();
				if (data != null && data.length() > 1) {
					// Splits rows on "|#|" and drops the last piece. Each row is split on "|" into
					// [0], drawn under 分数, and [1], drawn as the nickname. If the split gives 3
					// pieces, there are 2 rows.
					String[] e = TextPager.splitString(data, "|#|");
					rankEntries = new String[e.length - 1][2];
					// Sized one larger than the row count, because paintRanking indexes these
					// arrays by row number starting at 1.
					scrollOffsets = new int[e.length];
					highlighted = new boolean[e.length];
					for (int r = 0; r < e.length - 1; r++) {
						rankEntries[r] = TextPager.splitString(e[r], "|");
					}
				} else {
					// Null data, or data of one character or less, counts as an empty board.
					rankState = 1;
				}
				break;

			default:
				rankState = 0;
				break;
			}
			break;
		}
	}

	//
	//  显示积分榜
	//
	public final void requestRanking() {
		// Arms the timeout for reply 12 before sending, then switches screenState to 24; the back
		// key in paintRanking switches it to 5.
		startPending(12);
		screen.sendCommand(2005);
		GameState.screenState = 24;
	}

	/**
	 * Redraws everything each call and also handles the community and back keys.
	 */
	public final void paintRanking() {
		// 清屏
		DrawUtil2.fillScreen(GameState.graphics, 0);
		// 显示抬头
		DrawUtil2.fillGradient(GameState.graphics, 0, 0, GameScreen.screenWidth, 30,
				new int[] { 0x00080B, 0xFFE0AA, 0x8F3D27 });
		TextPager.drawCenteredOutlinedText(GameState.graphics, "积分榜单", -1, (30 - GraphicsUtil.getFontHeight()) >> 1, 0xFFFF8A, 0x631400, 20);

		GameScreen.softKeyBar.drawBottomBar(GameState.graphics, "QQ社区", "返回");
		// 确定 显示区域
		DrawUtil2.fillGradient(GameState.graphics, 0, 30, GameScreen.screenWidth,
				GameScreen.screenHeight - 30 - 25, new int[] { 0x414975,
						0xDBF9EC, 0xA0DCC0 });

		// 输出标题
		TextPager.drawTitle(GameState.graphics, "排名", 0x9B0000, 4, 34, 20);
		TextPager.drawTitle(GameState.graphics, "分数", 0x9B0000, GameScreen.screenWidth >> 1, 34, 24);
		TextPager.drawTitle(GameState.graphics, "QQ昵称", 0x9B0000, (GameScreen.screenWidth >> 1)
				+ ((GameScreen.screenWidth / 2 - GraphicsUtil.getStringWidth("QQ昵称")) >> 1), 34, 20);

		// 记录列表
		if (rankEntries != null) {
			int lineHeight = GraphicsUtil.getFontHeight() + 2;
			// With screenHeight 320 and a font height of 14, lineHeight is 16 and maxLines is
			// 265/16 - 1 = 15, capped at the number of entries.
			int maxLines = ((GameScreen.screenHeight - 30 - 25) / lineHeight) - 1;
			maxLines = ((rankEntries.length < maxLines) ? rankEntries.length : maxLines);

			DrawUtil2.drawLine(GameState.graphics, 4 + GraphicsUtil.getStringWidth("排名") + 2, 34,
					4 + GraphicsUtil.getStringWidth("排名") + 2, 34 + ((maxLines + 1) * lineHeight), 0x371d);
			// Row 0 holds the headers, so row i shows entry i-1.
			for (int i = 1; i <= maxLines; i++) {
				// 虚线
				DrawUtil2.drawLine(GameState.graphics, 4, 34 + (i * lineHeight),
						GameScreen.screenWidth - 4, 34 + (i * lineHeight), 0x371d);

				// 排名，昵称与分数
				GameState.graphics.setColor(0);
				GameState.graphics.drawString(i + ".", 4 + GraphicsUtil.getStringWidth("排名"),
						35 + (i * lineHeight), 24);
				GameState.graphics.drawString(rankEntries[i - 1][0], GameScreen.screenWidth >> 1,
						35 + (i * lineHeight), 24);


				// Marks a nickname for scrolling when its centred start falls left of x 144. On a
				// 240-pixel screen that means 120 + ((120-w)>>1) < 144, which holds for widths
				// over 72. Once set, the mark stays for that row.
				if (((GameScreen.screenWidth >> 1) + ((GameScreen.screenWidth / 2 - GraphicsUtil.getStringWidth(rankEntries[i - 1][1])) >> 1)) < 144) {
					highlighted[i] = true;
				}
				// Limits the nickname to a 90-pixel strip, then restores the full-screen clip for
				// later drawing.
				GameState.graphics.setClip(GameScreen.screenWidth - 110, 35 + (i * lineHeight), 90, lineHeight);
				GameState.graphics.drawString(rankEntries[i - 1][1],
						(GameScreen.screenWidth >> 1)
								+ ((GameScreen.screenWidth / 2 - GraphicsUtil.getStringWidth(rankEntries[i - 1][1])) >> 1)
								+ (highlighted[i] ? scrollOffsets[i] : 0), 35 + (i * lineHeight), 20 | 4);
				GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

				if (highlighted[i]) {
					// One direction flag is shared by all scrolling rows and flips once an offset
					// passes half its text width; for a width of 100 it turns at -51 and 51.
					if (scrollLeft) {
						scrollOffsets[i]--;
						if (scrollOffsets[i] < -(GraphicsUtil.getStringWidth(rankEntries[i - 1][1]) >> 1)) {
							scrollLeft = false;
						}
					} else {
						scrollOffsets[i]++;
						if (scrollOffsets[i] > (GraphicsUtil.getStringWidth(rankEntries[i - 1][1]) >> 1)) {
							scrollLeft = true;
						}
					}
				}
			}
		} else {
			// 更新状态
			String strState = "";
			if (rankState == -1) {
				strState = "更新中请稍候……";
			} else if (rankState == 0) {
				strState = "积分榜单更新失败，请稍后重试";
			} else if (rankState == 1) {
				strState = "积分榜单暂无用户信息";
			}

			TextPager.drawCenteredOutlinedText(GameState.graphics, strState, -1, (GameScreen.screenHeight - GraphicsUtil.getFontHeight()) >> 1, 0x8F3D27, 0xFFE0AA, 20);
		}

		// 响应按键
		if (GameScreen.isKeyPressed(32768)) {
			GameState.rankingRequested = true;
			returnToGame();
		} else if (GameScreen.isKeyPressed(65536)) {
			// 回收
			rankEntries = null;
			// Clearing the entries and setting rankState back to -1 makes the next requestRanking
			// show the loading text instead of stale rows.
			System.gc();
			rankState = -1;

			// 返回主窗口
			GameState.screenState = 5;
		}
	}

	//
	// 开始处理积分
	//
	public static void start() {
		// Opens the dialog only when active is set and the platform equals 2, always from step 0.
		if (!active) {
			return;
		}

		// 判断平台
		if (GameState.platform != 2) {
			return;
		}

		GameScreen.softKeyBar.resetPages(false);
		step = 0;
		visible = true;
	}

	// 等待超时则以空响应结束当前命令
	void tickTimeout() {
		// The wait is frozen while the game is paused.
		if (pendingCommand == -1000 || GameState.paused) {
			return;
		}

		// timer is compared before the increment, so the timeout fires on the 152nd unpaused call.
		if (timer++ > 150) {
			handleResponse(pendingCommand, null);
			pendingCommand = -1000;
		}
	}

	private void startPending(int cmd) {
		timer = 0;
		pendingCommand = cmd;
	}

	/**
	 * Draws a translucent box with paged, progressively revealed text. Key 51488 shows the next
	 * page and key 1028 the previous one; either key first reveals the whole current page if it is
	 * still appearing.
	 */
	private static void drawDialog(String content, int dialogWidth,
			int dialogHeight, int dialogX) {
		DrawUtil2.fillTranslucentRect(GameState.graphics, (GameScreen.screenWidth - dialogWidth) >> 1,
				dialogX, dialogWidth, dialogHeight, 0x7F000000);
		
		GameScreen.softKeyBar.drawTextReveal(GameState.graphics, content, 0xEDFFA4,
				(GameScreen.screenWidth - (dialogWidth - 2 - GraphicsUtil.getSampleWidth()) + 4) >> 1,
				dialogX + 6, dialogWidth - GraphicsUtil.getSampleWidth(), dialogHeight - 8, false);

		if (GameScreen.isKeyPressed(51488)) {
			if (GameScreen.softKeyBar.isPageRevealed()) {
				GameScreen.softKeyBar.nextPage();
			} else {
				GameScreen.softKeyBar.revealAll();
			}
		} else if (GameScreen.isKeyPressed(1028)) {
			if (GameScreen.softKeyBar.isPageRevealed()) {
				GameScreen.softKeyBar.prevPage();
			} else {
				GameScreen.softKeyBar.revealAll();
			}
		}
	}
}

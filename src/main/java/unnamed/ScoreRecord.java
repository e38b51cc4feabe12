package unnamed;

/**
 * 玩家在社区保存的最高分, 取自命令 1001 的回复
 */
public final class ScoreRecord {
    public int score;
}

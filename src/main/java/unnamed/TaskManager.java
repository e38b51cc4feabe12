package unnamed;

import java.util.Vector;

import main.GameConfig;
import main.Monster;

public final class TaskManager {
    /**
     * One TaskSlot per added task; each entry holds a recordIndex into taskStates, and
     * createSubtasks builds step lists only for states reachable through a slot.
     */
    private static Vector taskSlots;
    /**
     * One TaskState per task id, holding the id, a status where 2 marks finished, a progress count
     * of completions, and one counter per step record in row [3].
     */
    private static Vector taskStates;
    private static String[] strings;
    /**
     * Index into taskStates of the task drawPanel shows; setCounter moves it to whichever state
     * last changed.
     */
    private static int selectedTask;
    /**
     * Set by setCounter on every counter change and cleared by drawPanel once the last page has
     * been shown and key 25 is pressed.
     */
    public static boolean panelVisible;
    /**
     * Ids listed by rebuildPending; the typed lists below store positions in this vector, not task
     * ids, so removing an entry here requires rebuildActiveLists.
     */
    private static Vector pendingTasks;
    /**
     * Number of shorts in each precondition record of row [1].
     */
    private static int recordStride;
    /**
     * timeTasks, expTasks, statTasks, coinTasks and activeTasks are filled by rebuildActiveLists
     * from pendingTasks according to row [2][0]: 3, 1, 2, 5 and 0 respectively.
     */
    public static Vector timeTasks;
    private static Vector expTasks;
    private static Vector statTasks;
    public static Vector coinTasks;
    private static Vector activeTasks;
    /**
     * Position in activeTasks that tryCompleteActive hands to openActionMenu; reset to -1 at the
     * start of each tryCompleteActive call.
     */
    private static int pendingIndex;
    /**
     * moveTasks, itemTasks, listenTasks, extraTasks and stepTasks hold one entry per step of every
     * slot, chosen by the step opcode in createSubtasks.
     */
    public static Vector moveTasks;
    public static Vector itemTasks;
    private static Vector listenTasks;
    public static Vector extraTasks;
    private static Vector stepTasks = null;
    /**
     * Number of shorts in each step record of row [3]; the field initializer and the static block
     * both set it to 4.
     */
    private static int rowStride = 4;
    /**
     * Entries point at taskStates indices of unfinished tasks that passed offerTask;
     * checkOfferedTasks walks this list looking for completions.
     */
    private static Vector offeredTasks;
    /**
     * Number of shorts in each record of rows [5] and [6].
     */
    private static int itemStride;
    /**
     * focusTask, actionType and actionIndex are written by openActionMenu and read by
     * drawTaskDialog: the task id shown, which typed list to remove from, and the position in that
     * list.
     */
    private static int focusTask;
    private static int actionType;
    private static int actionIndex;
    /**
     * scrollOffset, textOverflows and scrollingBack drive the sideways scrolling of a dialog title
     * too wide for its bar.
     */
    private static int scrollOffset;
    private static boolean textOverflows;
    private static boolean scrollingBack;

    static {
        taskSlots = new Vector(1, 1);
        taskStates = new Vector(1, 1);
        strings = null;
        selectedTask = 0;
        panelVisible = false;
        pendingTasks = new Vector(1, 1);
        recordStride = 4;
        timeTasks = new Vector(1, 1);
        expTasks = new Vector(1, 1);
        statTasks = new Vector(1, 1);
        coinTasks = new Vector(1, 1);
        activeTasks = new Vector(1, 1);
        pendingIndex = -1;
        moveTasks = new Vector(1, 1);
        itemTasks = new Vector(1, 1);
        listenTasks = new Vector(1, 1);
        extraTasks = new Vector(1, 1);
        stepTasks = new Vector(1, 1);
        rowStride = 4;
        offeredTasks = new Vector(1, 1);
        new Vector(1, 1);
        itemStride = 4;
        focusTask = -1;
        actionType = -1;
        actionIndex = -1;
        scrollOffset = 0;
        textOverflows = false;
        scrollingBack = true;
    }

    public TaskManager() {
        new Vector(1, 1);
        new Vector(1, 1);
    }

    /**
     * The argument is a taskStates index, not a task id. The new slot is last, so its subtasks are
     * built from index size()-1 before the state is offered.
     */
    private static void addTask(int taskId) {
        taskSlots.addElement(new TaskSlot(new TaskManager(), taskId));
        createSubtasks(taskSlots.size() - 1);
        offerTask(taskId);
    }

    private static int getRecordIndex(int slot) {
        return ((TaskSlot) taskSlots.elementAt(slot)).recordIndex;
    }

    /**
     * refreshAll runs after the slots are gone, so the step lists end up empty; the pending, typed
     * and offered lists are left as they were.
     */
    public static void clearAll() {
        taskStates.removeAllElements();
        taskSlots.removeAllElements();
        stepTasks.removeAllElements();
        itemTasks.removeAllElements();
        listenTasks.removeAllElements();
        extraTasks.removeAllElements();
        moveTasks.removeAllElements();
        refreshAll();
    }

    /**
     * Step count comes from the state's counters array, which addTaskByKind sized to the record
     * count of row [3], so each counter matches one step record. Opcodes 0, 1, 2, 3 and 5 each add
     * one entry, and any other opcode adds none.
     */
    private static void createSubtasks(int slot) {
        int taskId;
        int itemIndex;
        int step = 0;
        while (step < ((TaskState) taskStates.elementAt(getRecordIndex(slot))).counters.length) {
            taskId = getTaskId(getRecordIndex(slot));
            switch (loadTaskData(taskId)[3][step * rowStride]) {
                case 0: {
                    stepTasks.addElement(new StepTask(new TaskManager(), getRecordIndex(slot), step));
                    break;
                }
                case 1: {
                    taskId = getTaskId(getRecordIndex(slot));
                    // (step << 2) + 1 equals step * rowStride + 1 only while rowStride stays 4.
                    short itemId = loadTaskData(taskId)[3][(step << 2) + 1];
                    itemTasks.addElement(new ItemTask(new TaskManager(), getRecordIndex(slot), step, itemId));
                    itemTasks.size();
                    // An item step starts from the registry's current value for that item when it
                    // is found. The setCounter call also opens the panel for this task.
                    if ((itemIndex = ItemRegistry.findIndex(loadTaskData(getTaskId(getRecordIndex(slot)))[3][(step << 2) + 1])) != -1) {
                        setCounter(getRecordIndex(slot), step, ItemRegistry.getValue(itemIndex));
                        break;
                    }
                    break;
                }
                case 2: {
                    listenTasks.addElement(new ListenTask(new TaskManager(), getRecordIndex(slot), step));
                    break;
                }
                case 3: {
                    moveTasks.addElement(new MoveTask(new TaskManager(), getRecordIndex(slot), step));
                    break;
                }
                case 5: {
                    extraTasks.addElement(new ExtraTask(new TaskManager(), getRecordIndex(slot), step));
                }
            }
            ++step;
        }
    }

    /**
     * Step list entries carry only a state index and a step, so after a slot is removed the lists
     * are cleared and rebuilt from the remaining slots to drop that slot's steps.
     */
    private static void refreshAll() {
        stepTasks.removeAllElements();
        moveTasks.removeAllElements();
        itemTasks.removeAllElements();
        extraTasks.removeAllElements();
        listenTasks.removeAllElements();
        int slot = 0;
        while (slot < taskSlots.size()) {
            createSubtasks(slot);
            ++slot;
        }
    }

    /**
     * A task is added only if no state exists for this id, or if the existing state is finished
     * (status 2) and still below its repeat limit. A finished task is reset to status 0 and
     * reused with fresh counters.
     */
    private static void addTaskByKind(byte taskId) {
        boolean shouldAdd = true;

        // One counter per step record, e.g. a row [3] of 12 shorts gives 12 / 4 = 3 counters, all
        // starting at 0.
        int[] counters = new int[getRecordCount(taskId)];

        taskStates.size();
        int index = 0;

        // The loop stops at the first state with this id. A new state is appended only when none
        // matches, so at most one state exists per id.
        while (index < taskStates.size()) {
            if (getTaskId(index) != taskId) {
                index++;
                continue;
            }

            if (getStatus(index) == 2) {
                if (hasMoreSteps(index)) {
                    setStatus(index, 0);
                    ((TaskState) taskStates.elementAt(index)).counters = counters;
                    // The existing state index is reused, so its progress count carries over into
                    // the next completion.
                    addTask(index);
                } else {
                    shouldAdd = false;
                }
            } else {
                shouldAdd = false;
            }
            break;
        }

        if (shouldAdd) {
            // A fresh state starts at status 0 and progress 0.
            taskStates.addElement(new TaskState(new TaskManager(), taskId, 0, 0, counters));

            int newIndex = taskStates.size() - 1;
            addTask(newIndex);
        }
    }

    /**
     * The argument is a taskStates index; the callers name it slot or index.
     */
    public static int getTaskId(int slot) {
        return ((TaskState) taskStates.elementAt(slot)).taskId;
    }

    private static int getProgress(int slot) {
        return ((TaskState) taskStates.elementAt(slot)).progress;
    }

    /**
     * Progress is raised by one in completeTask each time the task finishes and is compared with
     * row [0][1]; e.g. with a limit of 3 and progress 3 this returns false.
     */
    private static boolean hasMoreSteps(int slot) {
        if (getProgress(slot) >= loadTaskData(getTaskId(slot))[0][1]) {
            return false;
        }
        return true;
    }

    private static int getStatus(int slot) {
        return ((TaskState) taskStates.elementAt(slot)).status;
    }

    /**
     * A negative index returns 0, which drawTaskDialog relies on by passing -1 to show progress
     * for a task not yet accepted.
     */
    private static int getCounter(int slot, int stepIndex) {
        if (slot < 0) {
            return 0;
        }
        return ((TaskState) taskStates.elementAt(slot)).counters[stepIndex];
    }

    private static void setStatus(int slot, int status) {
        ((TaskState) taskStates.elementAt(slot)).status = status;
    }

    /**
     * Besides storing the count, this resets the pager, shows the panel and selects the changed
     * state, so every counter change brings the panel up for that task.
     */
    public static void setCounter(int slot, int stepIndex, int count) {
        ((TaskState) taskStates.elementAt(slot)).counters[stepIndex] = count;
        main.GameCanvas.textPager.reset(false);
        panelVisible = true;
        selectedTask = slot;
    }

    public static void clearHooks() {
    }

    /**
     * The resource path is built from the id, e.g. id 7 gives "/Task_data/task7.bin"; every
     * accessor in this class calls this again instead of keeping the table.
     */
    private static short[][] loadTaskData(int taskId) {
        return (short[][]) DataLoader.loadShortTable(new StringBuffer("/Task_data/task").append(taskId).append(".bin").toString());
    }

    /**
     * Walks the reward records of row [5] and adds text only for types 0, 1 and 3. Type 0 prints
     * the formatted arg1, " X " and arg2, type 1 prints arg2 and type 3 prints arg1; other types
     * add nothing to the text.
     */
    private static String buildRewardText(int taskId) {
        StringBuffer sb = new StringBuffer();
        StringBuffer text = TextUtil.append(sb, "\u4efb\u52a1\u5956\u52b1:");
        int i = 0;
        while (i < getRewardCount(taskId)) {
            switch (getRewardType(taskId, i)) {
                case 0: {
                    text = TextUtil.append(text, "\n");
                    text = TextUtil.append(text, NumberFormatter.format(getRewardArg1(taskId, i)));
                    text = TextUtil.append(text, " X ");
                    text = TextUtil.append(text, getRewardArg2(taskId, i));
                    break;
                }
                case 1: {
                    text = TextUtil.append(text, "\n");
                    text = TextUtil.append(text, "\u7ecf\u9a8c: ");
                    text = TextUtil.append(text, getRewardArg2(taskId, i));
                    break;
                }
                case 3: {
                    text = TextUtil.append(text, "\n");
                    text = TextUtil.append(text, "\u91d1\u5e01: ");
                    text = TextUtil.append(text, getRewardArg1(taskId, i));
                }
            }
            ++i;
        }
        return text.toString();
    }

    /**
     * Only step opcodes 1 and 3 produce a line; other opcodes are left out of the text.
     */
    private static String buildProgressText(int slot, int taskId) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (; i < getRecordCount(taskId); i++) {
            switch (getOpType(taskId, i)) {
                case 1: {
                    sb = TextUtil.append(sb, NumberFormatter.format(getOpArg1(taskId, i)));
                    sb = TextUtil.append(sb, ":");
                    // The shown count is clamped to the target, e.g. counter 7 with target 5
                    // prints 5/5 followed by the completion marker.
                    sb = TextUtil.append(sb, getCounter(slot, i) > getOpArg2(taskId, i) ? getOpArg2(taskId, i) : getCounter(slot, i));
                    sb = TextUtil.append(sb, "/");
                    sb = TextUtil.append(sb, getOpArg2(taskId, i));
                    if (getCounter(slot, i) >= getOpArg2(taskId, i)) {
                        sb = TextUtil.append(sb, "<\u5b8c>");
                    }
                    sb = TextUtil.append(sb, "\n");
                    break;
                }
                case 3: {
                    sb = TextUtil.append(sb, "\u524d\u5f80\"");
                    sb = TextUtil.append(
                        sb,
                        ProgressTable.getTable()[getOpArg1(taskId, i) / 100][getOpArg1(taskId, i) % 100 - 1]
                    );
                    sb = TextUtil.append(sb, "\"");
                    if (getCounter(slot, i) > 0) {
                        sb = TextUtil.append(sb, "<\u5b8c>");
                    }
                    sb = TextUtil.append(sb, "\n");
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Draws only while panelVisible is set, filling the area from y downward with the selected
     * state's name, completion marker and progress text.
     */
    public static void drawPanel(int unused, int y) {
        if (panelVisible) {
            DrawUtil.drawBox(main.GameData.graphics, 0, y, main.GameCanvas.canvasWidth, main.GameCanvas.canvasHeight, 0);
            StringBuffer text = new StringBuffer();
            text = TextUtil.append(text, "0x00D000");
            text = TextUtil.append(text, getTaskName(getTaskId(selectedTask)));
            if (isTaskComplete((byte) selectedTask)) {
                text = TextUtil.append(text, "<\u5df2\u5b8c\u6210>");
            }
            text = TextUtil.append(text, "^\n");
            text = TextUtil.append(text, buildProgressText(selectedTask, getTaskId(selectedTask)));
            main.GameCanvas.textPager.drawWrappedText(main.GameData.graphics, text.toString(), 16777215, 0, y, main.GameCanvas.canvasWidth, main.GameCanvas.canvasHeight);
            // Once a page is fully shown the pager moves on; key 25 hides the panel only when
            // nextPage reports no further page.
            if (main.GameCanvas.textPager.isPageFullyShown()) {
                boolean advanced = main.GameCanvas.textPager.nextPage();
                if (!advanced) {
                    if (InputUtil.wasPressed(25)) {
                        main.GameCanvas.textPager.reset(false);
                        panelVisible = false;
                    }
                }
            }
        }
    }

    private static String getTaskName(int taskId) {
        return (String) ((Object[]) null)[taskId * 2];
    }

    private static void addPending(int taskId) {
        pendingTasks.addElement(new PendingTask(new TaskManager(), taskId));
    }

    /**
     * The flag meetsRequirement works inverted: true means the id is skipped and false means it is
     * still a candidate.
     */
    public static void rebuildPending() {
        boolean meetsRequirement;
        pendingTasks.removeAllElements();
        int taskId = 0;
        while (taskId < 0) {
            switch (loadTaskData(taskId)[2][0]) {
                case 0:
                case 2:
                case 3:
                case 5: {
                    // For kinds 0, 2, 3 and 5 the id is skipped when row [2][1] is neither
                    // noneValue nor -1; any other kind is skipped outright by the default branch.
                    meetsRequirement = loadTaskData(taskId)[2][1] == main.GameData.noneValue ||
                                      loadTaskData(taskId)[2][1] == -1;
                    meetsRequirement = !meetsRequirement;
                    break;
                }
                default: {
                    meetsRequirement = true;
                }
            }

            if (!meetsRequirement) {
                int step = 0;
                // Every record of row [1] must pass, and the first failing record stops the scan.
                // Opcode 0 needs the counted amount to reach field +3. Opcode 1 needs the target
                // to be noneValue or -1. Opcode 2 needs the flag to be clear. Opcode 3 needs a
                // finished state for the target id.
                while (step < loadTaskData(taskId)[1].length / recordStride) {
                    int opcode = loadTaskData(taskId)[1][step * recordStride];

                    if (opcode == 0) {
                        short requiredCount = getTargetId(taskId, step);
                        int currentCount = GameOps.countOf(requiredCount,
                                loadTaskData(taskId)[1][step * recordStride + 2]);
                        int requiredAmount = loadTaskData(taskId)[1][step * recordStride + 3];

                        if (currentCount < requiredAmount) {
                            meetsRequirement = true;
                            break;
                        }
                    }
                    else if (opcode == 1) {
                        if (getTargetId(taskId, step) != main.GameData.noneValue &&
                            getTargetId(taskId, step) != -1) {
                            meetsRequirement = true;
                            break;
                        }
                    }
                    else if (opcode == 2) {
                        if (GameConfig.isFlagSet(getTargetId(taskId, step))) {
                            meetsRequirement = true;
                            break;
                        }
                    }
                    else if (opcode == 3) {
                        boolean prerequisiteMet = false;
                        int taskIndex = 0;

                        while (taskIndex < taskStates.size()) {
                            if (getTaskId(taskIndex) == getTargetId(taskId, step) &&
                                getStatus(taskIndex) == 2) {
                                prerequisiteMet = true;
                                break;
                            }
                            taskIndex++;
                        }

                        if (!prerequisiteMet) {
                            meetsRequirement = true;
                            break;
                        }
                    }

                    step++;
                }

                // An id whose first matching state is not finished is skipped; a finished one may
                // be listed again.
                if (!meetsRequirement) {
                    int stateIndex = 0;
                    while (stateIndex < taskStates.size()) {
                        if (taskId == getTaskId(stateIndex)) {
                            if (getStatus(stateIndex) != 2) {
                                meetsRequirement = true;
                                break;
                            }
                            break;
                        }
                        stateIndex++;
                    }
                }

                // Listed when no state exists yet, or when the existing finished state is still
                // below its limit per hasMoreSteps.
                if (!meetsRequirement) {
                    int taskIndex = -1;
                    int searchIndex = 0;

                    while (searchIndex < taskStates.size()) {
                        if (getTaskId(searchIndex) == taskId) {
                            taskIndex = searchIndex;
                            break;
                        }
                        searchIndex++;
                    }

                    if (taskIndex == -1) {
                        addPending(taskId);
                    } else {
                        if (hasMoreSteps(taskIndex)) {
                            addPending(taskId);
                        }
                    }
                }
            }
            taskId++;
        }
    }

    public static int getPendingId(int index) {
        return ((PendingTask) pendingTasks.elementAt(index)).taskId;
    }

    /**
     * Field +1 of precondition record step in row [1].
     */
    private static short getTargetId(int taskId, int step) {
        return loadTaskData(taskId)[1][step * TaskManager.recordStride + 1];
    }

    /**
     * Each typed entry keeps its position in pendingTasks, so this must run again after
     * pendingTasks changes. Kind 0 entries also store a value computed from the npc resolved from
     * row [2][2].
     */
    public static void rebuildActiveLists() {
        activeTasks.removeAllElements();
        statTasks.removeAllElements();
        expTasks.removeAllElements();
        timeTasks.removeAllElements();
        coinTasks.removeAllElements();

        int index = 0;
        while (index < pendingTasks.size()) {
            int pendingId = getPendingId(index);
            switch (loadTaskData(pendingId)[2][0]) {
                case 0: {
                    // The npc index is the value divided by ten, shifted by the offset when a remainder is present.
                    short npcId;
                    if (loadTaskData(getPendingId(index))[2][2] % 10 == 0) {
                        npcId = (short) (loadTaskData(getPendingId(index))[2][2] / 10);
                    } else {
                        npcId = (short) (loadTaskData(getPendingId(index))[2][2] / 10 + GameConfig.npcIdOffset);
                    }
                    Monster monster = main.GameData.monsters[npcId];
                    // The value stored as reward is later used as an index into GameData.monsters
                    // and reset in checkOfferedTasks and drawTaskDialog.
                    int reward = monster.computeValue(
                            monster.frame, false, 78, 0, monster.data, false, 0, 0, 0);
                    activeTasks.addElement(new ActiveTask(new TaskManager(), index, reward));
                    break;
                }
                case 1: {
                    expTasks.addElement(new ExpTask(new TaskManager(), index));
                    expTasks.size();
                    break;
                }
                case 2: {
                    statTasks.addElement(new StatTask(new TaskManager(), index));
                    break;
                }
                case 3: {
                    timeTasks.addElement(new TimeTask(new TaskManager(), index));
                    break;
                }
                case 5: {
                    coinTasks.addElement(new CoinTask(new TaskManager(), index));
                }
                    break;
                default:break;
            }
            index++;
        }
    }

    /**
     * Entries of the typed lists hold a pendingTasks position in their taskId field;
     * drawTaskDialog removes that pendingTasks entry when the task is accepted.
     */
    public static int getTimeTaskId(int index) {
        return ((TimeTask) timeTasks.elementAt(index)).taskId;
    }

    public static int getCoinTaskId(int index) {
        return ((CoinTask) coinTasks.elementAt(index)).taskId;
    }

    /**
     * Returns a pendingTasks position, which callers pass through getPendingId to get the task id.
     */
    private static int getActiveTaskId(int index) {
        return ((ActiveTask) activeTasks.elementAt(index)).taskId;
    }

    private static int getActiveRewardId(int index) {
        return ((ActiveTask) activeTasks.elementAt(index)).reward;
    }

    /**
     * Returns false at once while the canvas is busy. Otherwise the active tasks are tried in
     * order: the first whose npc is available and whose dialog is confirmed opens the action menu
     * and returns true. A declined dialog moves on to the next entry.
     */
    public static boolean tryCompleteActive() {
        if (pendingIndex != -1) {
            pendingIndex = -1;
        }

        if (main.GameCanvas.isBusy()) {
            return false;
        }

        int i = 0;
        while (i < activeTasks.size()) {
            short npcId;

            if (loadTaskData(
                    getPendingId(getActiveTaskId(i)))[2][2] % 10 == 0) {
                npcId = (short) (loadTaskData(
                        getPendingId(getActiveTaskId(i)))[2][2] / 10);
            } else {
                npcId = (short) (loadTaskData(
                        getPendingId(getActiveTaskId(i)))[2][2] / 10 + GameConfig.npcIdOffset);
            }

            if (main.GameData.monsters[npcId].isAvailable()) {
                main.GameCanvas.showDialog(5, -1);
                boolean confirmed = main.GameCanvas.waitForConfirm(true);

                if (confirmed) {
                    pendingIndex = i;

                    // Type 0 tells drawTaskDialog to remove from activeTasks at pendingIndex and
                    // to grant the row [2][3] reward.
                    openActionMenu(
                            getPendingId(getActiveTaskId(pendingIndex)),
                            0,
                            pendingIndex);
                    return true;
                }
            }

            i++;
        }

        return false;
    }

    /**
     * Row [2][1] and row [2][2] also serve other callers: [2][1] is checked by rebuildPending and
     * [2][2] encodes the npc index decoded in rebuildActiveLists and checkOfferedTasks.
     */
    public static short getRequireId(int taskId) {
        return loadTaskData(taskId)[2][1];
    }

    public static short getRequireCount(int taskId) {
        return loadTaskData(taskId)[2][2];
    }

    /**
     * Granted in drawTaskDialog only when a kind 0 task is accepted.
     */
    private static short getRewardId(int taskId) {
        return loadTaskData(taskId)[2][3];
    }

    public static int getMoveTaskId(int index) {
        return ((MoveTask) moveTasks.elementAt(index)).taskId;
    }

    public static int getMoveTaskCount(int index) {
        return ((MoveTask) moveTasks.elementAt(index)).count;
    }

    public static int getItemTaskId(int index) {
        return ((ItemTask) itemTasks.elementAt(index)).taskId;
    }

    public static int getItemTaskTarget(int index) {
        return ((ItemTask) itemTasks.elementAt(index)).target;
    }

    public static int getItemTaskCount(int index) {
        return ((ItemTask) itemTasks.elementAt(index)).count;
    }

    private static int getListenTaskId(int index) {
        return ((ListenTask) listenTasks.elementAt(index)).taskId;
    }

    private static int getListenTaskTarget(int index) {
        return ((ListenTask) listenTasks.elementAt(index)).target;
    }

    /**
     * For each listen step whose arg1 is noneValue and whose arg2 equals the npc's typeId, the
     * counter rises by one until it reaches arg3. For example, threshold 3 and counter 2 becomes
     * 3, and later events change nothing. Every increment also brings up the panel through
     * setCounter.
     */
    public static void onNpcEvent(Monster npc) {
        int i = 0;
        while (i < listenTasks.size()) {
            // getListenTaskId returns a taskStates index, so it goes through getTaskId before the
            // step record is read.
            int taskOpId = getOpArg1(getTaskId(getListenTaskId(i)), getListenTaskTarget(i));
            if (taskOpId == main.GameData.noneValue) {
                int targetArg2 = getOpArg2(getTaskId(getListenTaskId(i)), getListenTaskTarget(i));
                if (targetArg2 == npc.typeId) {
                    int threshold = getOpArg3(getTaskId(getListenTaskId(i)), getListenTaskTarget(i));
                    int currentCount = getCounter(getListenTaskId(i), getListenTaskTarget(i));
                    if (threshold > currentCount) {
                        setCounter(
                                getListenTaskId(i),
                                getListenTaskTarget(i),
                                currentCount + 1);
                    }
                }
            }
            i++;
        }
    }

    public static int getExtraTaskId(int index) {
        return ((ExtraTask) extraTasks.elementAt(index)).taskId;
    }

    public static int getExtraTaskCount(int index) {
        return ((ExtraTask) extraTasks.elementAt(index)).count;
    }

    /**
     * Integer division drops a trailing partial record, e.g. 10 shorts give 2 steps.
     */
    private static int getRecordCount(int taskId) {
        short[][] data = loadTaskData(taskId);
        return data[3].length / TaskManager.rowStride;
    }

    private static short getOpType(int taskId, int index) {
        short[][] data = loadTaskData(taskId);

        return data[3][index * TaskManager.rowStride];
    }

    public static short getOpArg1(int taskId, int index) {
        short[][] data = loadTaskData(taskId);
        return data[3][index * TaskManager.rowStride + 1];
    }

    public static short getOpArg2(int taskId, int index) {
        short[][] data = loadTaskData(taskId);

        return data[3][index * TaskManager.rowStride + 2];
    }

    private static short getOpArg3(int taskId, int index) {
        short[][] data = loadTaskData(taskId);
        return data[3][index * TaskManager.rowStride + 3];
    }

    /**
     * The argument is a taskStates index. Each step must pass: opcodes 0, 3, 4 and 5 need a
     * counter above 0, opcode 1 reaches arg2, opcode 2 reaches arg3, opcode 6 always passes, and
     * any other opcode fails. A task with no steps counts as complete.
     */
    private static boolean isTaskComplete(byte slot) {
        int taskId = getTaskId(slot);
        int i = 0;
        while (i < getRecordCount(taskId)) {
            boolean complete;
            switch (getOpType(getTaskId(slot), i)) {
                case 0: {
                    complete = getCounter(slot, i) > 0;
                    break;
                }
                case 1: {
                    complete = getCounter(slot, i) >= getOpArg2(getTaskId(slot), i);
                    break;
                }
                case 2: {
                    complete = getCounter(slot, i) >= getOpArg3(getTaskId(slot), i);
                    break;
                }
                case 3: {
                    complete = getCounter(slot, i) > 0;
                    break;
                }
                case 4: {
                    complete = getCounter(slot, i) > 0;
                    break;
                }
                case 5: {
                    complete = getCounter(slot, i) > 0;
                    break;
                }
                case 6: {
                    complete = true;
                    break;
                }
                default: {
                    complete = false;
                    break;
                }
            }
            if (!complete) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Rebuilds the offered list from every state not yet finished, so a task completed since the
     * last build drops out.
     */
    public static void refreshOffers() {
        offeredTasks.removeAllElements();
        for (int i = 0; i < taskStates.size(); i++) {
            if (getStatus(i) != 2) {
                offerTask(i);
            }
        }
    }

    /**
     * Kind 0 is always offered and kinds 1, 2 and 3 only when isRestricted is false; isRestricted
     * returns true for kind 3, so kind 3 tasks never enter the list.
     */
    private static void offerTask(int slot) {
        switch (loadTaskData(getTaskId(slot))[4][0]) {
            case 0:
                addOffered(slot);
                return;
            case 1:
                if (!isRestricted(getTaskId(slot))) {
                    addOffered(slot);
                    return;
                }
                break;
            case 2:
            case 3:
                if (!isRestricted(getTaskId(slot))) {
                    addOffered(slot);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kind 1 tasks are completed at an npc decoded from row [4][2], and kind 0 tasks complete as
     * soon as every step passes. The method returns right after completeTask because that call
     * rebuilds offeredTasks, so i no longer points at the same entry.
     */
    public static boolean checkOfferedTasks() {
        for (int i = 0; i < offeredTasks.size(); i++) {
            if (loadTaskData(getTaskId(getOfferedSlot(i)))[4][0] == 1) {
                if (isTaskComplete((byte) getOfferedSlot(i))) {
                    if (!main.GameCanvas.isBusy()) {
                        short npcId;
                        if (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] % 10 == 0) {
                            npcId = (short) (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] / 10);
                        } else {
                            npcId = (short) (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] / 10 + GameConfig.npcIdOffset);
                        }
                        Monster npc = main.GameData.monsters[npcId];
                        // A marker value is computed once per npc and kept in markerIndex until
                        // the task is completed or stops being complete; the active tasks'
                        // monsters are reset when it is first set.
                        if (npc.markerIndex < 0) {
                            npc.markerIndex = npc.computeValue(npc.frame, false, 78, 1, npc.data, false, 0, 0, 0);
                            for (int activeIndex = 0; activeIndex < activeTasks.size(); activeIndex++) {
                                main.GameData.monsters[getActiveRewardId(activeIndex)].reset();
                            }
                        }
                        if (npc.isAvailable()) {
                            main.GameCanvas.showDialog(5, -1);
                            // Confirming resets the marker monster, grants row [4][3], clears the
                            // marker and completes the task, in that order, before returning true.
                            if (main.GameCanvas.waitForConfirm(true)) {
                                main.GameData.monsters[npc.markerIndex].reset();
                                main.GameCanvas.grantReward(loadTaskData(getTaskId(getOfferedSlot(i)))[4][3], 0);
                                npc.markerIndex = -1;
                                completeTask(i);
                                return true;
                            }
                        }
                    }
                } else {
                    // The task is not complete, so a marker left from an earlier complete state is
                    // removed and the active task tied to the same npc gets its reward value
                    // computed again.
                    short npcId;
                    if (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] % 10 == 0) {
                        npcId = (short) (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] / 10);
                    } else {
                        npcId = (short) (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] / 10 + GameConfig.npcIdOffset);
                    }
                    Monster npc = main.GameData.monsters[npcId];
                    if (npc.markerIndex >= 0) {
                        main.GameData.monsters[npc.markerIndex].reset();
                        npc.markerIndex = -1;
                        for (int activeIndex = 0; activeIndex < activeTasks.size(); activeIndex++) {
                            short activeNpcId;
                            if (getRequireCount(getPendingId(getActiveTaskId(activeIndex))) % 10 == 0) {
                                activeNpcId = (short) (getRequireCount(getPendingId(getActiveTaskId(activeIndex))) / 10);
                            } else {
                                activeNpcId = (short) (getRequireCount(getPendingId(getActiveTaskId(activeIndex))) / 10 + GameConfig.npcIdOffset);
                            }
                            if (npcId == activeNpcId) {
                                Monster activeNpc = main.GameData.monsters[activeNpcId];
                                int reward = activeNpc.computeValue(activeNpc.frame, false, 78, 0, activeNpc.data, false, 0, 0, 0);
                                ((ActiveTask) activeTasks.elementAt(activeIndex)).reward = reward;
                                break;
                            }
                        }
                    }
                }
            } else if (loadTaskData(getTaskId(getOfferedSlot(i)))[4][0] == 0 && isTaskComplete((byte) getOfferedSlot(i))) {
                completeTask(i);
                return false;
            }
        }
        return false;
    }

    /**
     * The argument is a position in offeredTasks. The slot for this state is removed and the step
     * lists rebuilt first, then the rewards of row [5] are paid. Types 0 to 6 and 8 each call
     * their handler and other types are skipped.
     */
    private static void completeTask(int index) {
        for (int i = 0; i < taskSlots.size(); i++) {
            if (getRecordIndex(i) == getOfferedSlot(index)) {
                taskSlots.removeElementAt(i);
                refreshAll();
                break;
            }
        }
        int taskId = getTaskId((byte) getOfferedSlot(index));
        for (int i = 0; i < getRewardCount(taskId); i++) {
            switch (getRewardType(taskId, i)) {
                case 0: {
                    ItemRegistry.addItem(getRewardArg1(taskId, i), getRewardArg3(taskId, i), 0, getRewardArg2(taskId, i));
                    break;
                }
                case 1:
                    GameOps.giveGold(getRewardArg1(taskId, i), getRewardArg2(taskId, i));
                    break;
                case 2:
                    GameOps.giveExp(getRewardArg1(taskId, i), getRewardArg2(taskId, i));
                    break;
                case 3:
                    ItemRegistry.removeItem(getRewardArg1(taskId, i));
                    break;
                case 4:
                    // addOffered only appends, so a follow-up task added here leaves
                    // getOfferedSlot(index) valid for the lines below.
                    addTaskByKind((byte) getRewardArg1(taskId, i));
                    break;
                case 5:
                    main.GameCanvas.applyEffect(getRewardArg1(taskId, i), getRewardArg2(taskId, i), getRewardArg3(taskId, i));
                    break;
                case 6:
                    GameOps.giveItem(getRewardArg1(taskId, i), getRewardArg2(taskId, i));
                    break;
                case 8: {
                    GameConfig.setFlag(getRewardArg1(taskId, i), getRewardArg2(taskId, i) == 0);
                    break;
                }
                default:
                    break;
            }
        }
        // Status becomes 2 only after the rewards, so a type 4 reward naming this same task id
        // finds it unfinished and is ignored by addTaskByKind.
        setStatus(getOfferedSlot(index), 2);
        int slot = getOfferedSlot(index);
        int progress = getProgress(slot) + 1;
        ((TaskState) taskStates.elementAt(slot)).progress = progress;
        String message = new StringBuffer("\u4efb\u52a1<").append((String) ((Object[]) null)[taskId * 2])
                .append(">\u5b8c\u6210").toString();
        main.GameCanvas.textPager.reset(false);
        main.GameCanvas.showMessage(message);
        // Pending is rebuilt before the typed lists because they index into it, and offers come
        // last so this now finished state is dropped.
        rebuildPending();
        rebuildActiveLists();
        refreshOffers();
        // Kind 1 tasks that are already complete get their npc marker set right away instead of
        // waiting for the next checkOfferedTasks call.
        for (int i = 0; i < offeredTasks.size(); i++) {
            if (loadTaskData(getTaskId(getOfferedSlot(i)))[4][0] == 1 && isTaskComplete((byte) getOfferedSlot(i))) {
                short npcId;
                if (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] % 10 == 0) {
                    npcId = (short) (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] / 10);
                } else {
                    npcId = (short) (loadTaskData(getTaskId(getOfferedSlot(i)))[4][2] / 10 + GameConfig.npcIdOffset);
                }
                Monster npc = main.GameData.monsters[npcId];
                if (npc.markerIndex < 0) {
                    npc.markerIndex = npc.computeValue(npc.frame, false, 78, 1, npc.data, false, 0, 0, 0);
                }
            }
        }
    }

    private static void addOffered(int slot) {
        offeredTasks.addElement(new OfferedTask(new TaskManager(), slot));
    }

    private static int getOfferedSlot(int index) {
        return ((OfferedTask) offeredTasks.elementAt(index)).slot;
    }

    /**
     * Kind 0 is never restricted, kinds 1 and 2 are free only when row [4][1] is noneValue or -1,
     * and every other kind is restricted.
     */
    private static boolean isRestricted(int taskId) {
        switch (loadTaskData(taskId)[4][0]) {
            case 0:
                return false;
            case 1:
            case 2: {
                if (loadTaskData(taskId)[4][1] != main.GameData.noneValue) {
                    if (loadTaskData(taskId)[4][1] != -1) {
                        break;
                    }
                }
                return false;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * A missing row [5] means no rewards; otherwise e.g. 8 shorts give 2 records.
     */
    private static int getRewardCount(int taskId) {
        if (loadTaskData(taskId)[5] == null) {
            return 0;
        }
        return loadTaskData(taskId)[5].length / TaskManager.itemStride;
    }

    private static short getRewardType(int taskId, int index) {
        return loadTaskData(taskId)[5][index * TaskManager.itemStride];
    }

    private static short getRewardArg1(int taskId, int index) {
        return loadTaskData(taskId)[5][index * TaskManager.itemStride + 1];
    }

    private static short getRewardArg2(int taskId, int index) {
        return loadTaskData(taskId)[5][index * TaskManager.itemStride + 2];
    }

    private static short getRewardArg3(int taskId, int index) {
        return loadTaskData(taskId)[5][index * TaskManager.itemStride + 3];
    }

    /**
     * The getFinishArg accessors read fields +1 to +3 of effect record index in row [6], using the
     * same layout as the reward rows.
     */
    private static short getFinishArg1(int taskId, int index) {
        return loadTaskData(taskId)[6][index * TaskManager.itemStride + 1];
    }

    private static short getFinishArg2(int taskId, int index) {
        return loadTaskData(taskId)[6][index * TaskManager.itemStride + 2];
    }

    private static short getFinishArg3(int taskId, int index) {
        return loadTaskData(taskId)[6][index * TaskManager.itemStride + 3];
    }

    /**
     * Although named slot, the argument is a task id, as drawTaskDialog passes focusTask. It
     * applies the records of row [6] with the same type dispatch as the rewards in completeTask,
     * and a missing row gives no effects.
     */
    private static void applyFinishEffects(byte slot) {
        int i = 0;
        while (i < ((loadTaskData(slot)[6] == null) ? 0 : (loadTaskData(slot)[6].length / itemStride))) {
            switch (loadTaskData(slot)[6][i * itemStride]) {
                case 0: {
                    ItemRegistry.addItem(getFinishArg1(slot, i), getFinishArg3(slot, i), 0, getFinishArg2(slot, i));
                    break;
                }
                case 1: {
                    GameOps.giveGold(getFinishArg1(slot, i), getFinishArg2(slot, i));
                    break;
                }
                case 2: {
                    GameOps.giveExp(getFinishArg1(slot, i), getFinishArg2(slot, i));
                    break;
                }
                case 3: {
                    ItemRegistry.removeItem(getFinishArg1(slot, i));
                    break;
                }
                case 4: {
                    addTaskByKind((byte) getFinishArg1(slot, i));
                    break;
                }
                case 5: {
                    main.GameCanvas.applyEffect(getFinishArg1(slot, i), getFinishArg2(slot, i), getFinishArg3(slot, i));
                    break;
                }
                case 6: {
                    GameOps.giveItem(getFinishArg1(slot, i), getFinishArg2(slot, i));
                    break;
                }
                case 8: {
                    GameConfig.setFlag(getFinishArg1(slot, i), getFinishArg2(slot, i) == 0);
                }
            }
            ++i;
        }
    }

    /**
     * Only records the request and switches scene; drawTaskDialog reads focusTask, actionType and
     * actionIndex on later frames.
     */
    public static void openActionMenu(int taskId, int actionType, int index) {
        focusTask = taskId;
        TaskManager.actionType = actionType;
        actionIndex = index;
        main.GameData.sceneId = 13;
        main.GameCanvas.textPager.reset(false);
        ScreenManager.setScene(6);
    }

    /**
     * Called each frame while the dialog is open; drawing and input handling happen only when
     * waitForCommand returns false. The dialog shows the task name, its description, progress at
     * zero and rewards, and accepting removes the entry from its typed list and from pendingTasks
     * before adding the task.
     */
    public static void drawTaskDialog() {
        MenuBackground.draw(main.GameData.bgWidth, main.GameData.bgHeight, main.GameData.graphics);
        main.GameCanvas.commands.update();
        boolean cancelled = main.GameCanvas.waitForCommand(6, "\u786e\u5b9a", null);
        if (!cancelled) {
            int[] bounds = main.GameCanvas.getBounds();
            int left = bounds[0];
            int top = bounds[1];
            int width = bounds[2];
            int height = bounds[3];
            int titleHeight = TextUtil.getHeight() + 4;
            DrawUtil.fillRect(main.GameData.graphics, left + width / 2, top + 32, width - 60, titleHeight, 4072736, 17);
            if (((String) ((Object[]) null)[focusTask * 2]).length() * TextUtil.getCharWidth() > width -
                60) {
                textOverflows = true;
            } else {
                textOverflows = false;
                scrollOffset = 0;
            }

            // While the title overflows, the offset moves one pixel per frame and turns at half
            // the text width, e.g. a 200-pixel title swings past -100, reverses, and turns again
            // past 100.
            if (textOverflows) {
                if (scrollingBack) {
                    scrollOffset -= 1;

                    int limit = -(TextUtil.getStringWidth(((Object[]) null)[focusTask * 2]) >> 1);
                    if (scrollOffset < limit) {
                        scrollingBack = false;
                    }
                } else {
                    scrollOffset += 1;

                    int limit = TextUtil.getStringWidth(((Object[]) null)[focusTask * 2]) >> 1;
                    if (scrollOffset > limit) {
                        scrollingBack = true;
                    }
                }
            }
            DrawUtil.drawText(main.GameData.graphics, (String) ((Object[]) null)[focusTask * 2], left + (width / 2) + scrollOffset, top + 32 + titleHeight / 2, 16711680, 0, 3);
            DrawUtil.drawImage(main.GameData.graphics, ScreenManager.frames[4], left + width / 2, top + height - 25, width - 36, height - 32 - 27 - 23 - 5, 33);
            DrawUtil.drawBox(main.GameData.graphics, left + width / 2 - (width - 36) / 2 + 5, top + height - 25 - (height - 32 - 27 - 23 - 5) + 5, width - 36 - 10, height - 32 - 27 - 23 - 5 - 10, 0);
            StringBuffer text = new StringBuffer();
            text = TextUtil.append(text, ((Object[]) null)[focusTask * 2 + 1]);
            text = TextUtil.append(text, "\n");
            // Passing -1 makes getCounter return 0, so every step shows zero progress for a task
            // not yet accepted.
            text.append(buildProgressText(-1, focusTask));
            text.append(buildRewardText(focusTask));
            main.GameCanvas.textPager.drawWrappedText(main.GameData.graphics, text.toString(), 16777215, left + width / 2 - (width - 36) / 2 + 8, top + height - 25 - (height - 32 - 27 - 23 - 5) + 8, width - 36 - 16, height - 32 - 27 - 23 - 5 - 16);
            // Paging applies only to multi-page text; key 13 advances a fully shown page, and
            // after the last page the pager resets to the start.
            if (!main.GameCanvas.textPager.isSinglePage()) {
                if (main.GameCanvas.textPager.isPageFullyShown()) {
                    if (InputUtil.wasPressed(13)) {
                        boolean advanced = main.GameCanvas.textPager.nextPage();
                        if (!advanced) {
                            main.GameCanvas.textPager.reset(false);
                        }
                    }
                }
            }
            if (main.GameCanvas.isKeyPressed(49184)) {
                main.GameData.sceneId = 7;
                main.GameCanvas.closeMenu();
                main.GameCanvas.textPager.reset(false);
                int pendingSlot = 0;
                // actionType follows the row [2][0] kind used in rebuildActiveLists, so each case
                // removes from the same list tryCompleteActive or its caller took actionIndex
                // from.
                switch (actionType) {
                    case 0: {
                        pendingSlot = getActiveTaskId(actionIndex);
                        // The stored reward is a monster index; that monster is reset before the
                        // entry is dropped.
                        main.GameData.monsters[getActiveRewardId(actionIndex)].reset();
                        activeTasks.removeElementAt(actionIndex);
                        break;
                    }
                    case 1: {
                        pendingSlot = ((ExpTask) expTasks.elementAt(actionIndex)).taskId;
                        expTasks.removeElementAt(actionIndex);
                        break;
                    }
                    case 2: {
                        pendingSlot = ((StatTask) statTasks.elementAt(actionIndex)).taskId;
                        statTasks.removeElementAt(actionIndex);
                        break;
                    }
                    case 3: {
                        pendingSlot = getTimeTaskId(actionIndex);
                        timeTasks.removeElementAt(actionIndex);
                        break;
                    }
                    case 5: {
                        pendingSlot = getCoinTaskId(actionIndex);
                        coinTasks.removeElementAt(actionIndex);
                    }
                }
                // pendingSlot is the index stored in the removed list entry, an index into
                // pendingTasks taken when the lists were built. Removing it shifts every later
                // pending entry down by one, so the typed lists are built again from pendingTasks.
                pendingTasks.removeElementAt(pendingSlot);
                rebuildActiveLists();
                // Only kind 0 tasks grant the row [2][3] reward when accepted.
                if (actionType == 0) {
                    main.GameCanvas.grantReward(getRewardId(focusTask), 0);
                }
                main.GameCanvas.textPager.reset(false);
                main.GameCanvas.showMessage(new StringBuffer("\u63a5\u53d7\u4efb\u52a1<").append((String) ((Object[]) null)[focusTask * 2]).append(">").toString());
                System.out.println("aaadfdfsdfssdfs");
                // The task state and slot are created before the row [6] effects run, so effects
                // that touch counters or add follow-up tasks see the accepted task in place.
                addTaskByKind((byte) focusTask);
                applyFinishEffects((byte) focusTask);
            }
        }
    }
}

/*
 * Provides the shared plumbing of every device. It keeps the last reported value of each variable
 * in a map keyed by variable id, and its getters read from that map. It sends commands through the
 * injected Director, and each send returns false when there is none. handleVariableUpdate is the
 * one entry point for reported values: subclasses override it to parse the values they need, then
 * call it, so the value is stored and the single update listener is told. initialize marks first
 * setup; update and refresh are hooks for subclasses.
 */
package com.galdetix.director.device;

import com.galdetix.director.Director;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetVariablesCommand;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.Variable;
import com.google.inject.Inject;

import java.util.HashMap;

/**
 * Base of the project's devices: its id, name and room, the variables the Director reports for it,
 * and the commands it sends. A variable change or a property is taken in by handleVariableUpdate
 * and handleProperty; the update listener is told afterwards.
 */
public class DirectorDevice implements Device {

    /**
     * Injected; it can be null, and every send checks for that rather than throw.
     */
    @Inject
    protected Director _director;

    protected int id;
    protected String name;
    protected int roomId;
    protected boolean isVirtual;
    protected boolean _visible = true;
    private boolean controllable = true;
    private boolean selected;
    private boolean connected;
    private boolean initialized;
    /**
     * The latest Variable per id. A newer report for the same id replaces the older one.
     */
    protected final HashMap<Integer, Variable> variables = new HashMap<Integer, Variable>();
    /**
     * Only one listener is kept; setting a new one replaces the last.
     */
    private OnDeviceUpdateListener updateListener;

    public DirectorDevice() {
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getDeviceId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Name, display name and device name are all the same name here; subclasses may override them
     * separately.
     */
    public String getDisplayName() {
        return getName();
    }

    public String getDeviceName() {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.unknownDeviceType;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    @Override
    public boolean isEnabled() {
        return controllable;
    }

    @Override
    public boolean isVisible() {
        return _visible;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connect() {
        connected = true;
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Called once, when the device first appears in a room's answer. */
    public void initialize() {
        // Subclasses extend this to fetch their state once; isInitialized lets callers skip
        // repeating that work.
        initialized = true;
    }

    /** Called each time the device appears in a room's answer. */
    public void update() {
    }

    @Override
    public void refresh() {
    }

    /** The last value the Director reported for the variable, or null. */
    public String getVariableValue(int variableId) {
        // Null both when the variable has not been reported and when its reported value is null.
        Variable variable = variables.get(variableId);
        return variable != null ? variable.getValue() : null;
    }

    /**
     * A variable of this device changed. batchOperationInProgress: more changes follow at once, so
     * listeners may wait for the last.
     */
    public void handleVariableUpdate(Variable var, boolean batchOperationInProgress) {
        // The variable is stored before listeners are told, so a listener that calls
        // getVariableValue sees the new value.
        variables.put(var.getId(), var);
        // During a batch, listeners are not told; they hear once, at the call made with false.
        if (!batchOperationInProgress) {
            notifyDeviceUpdated();
        }
    }

    /**
     * A variable that the lighting-scene agent routes to a scene: the scene takes it in as its own.
     */
    public void routeVariableToScene(Variable var, boolean batchOperationInProgress) {
        handleVariableUpdate(var, batchOperationInProgress);
    }

    /** A property of this device, such as "Device State", has a new value. */
    public void handleProperty(String property, String value) {
        onDeviceStateChanged(property, value);
    }

    public void onDeviceStateChanged(String state, String settings) {
    }

    /**
     * Sends the named command to this device.
     */
    public boolean sendCommand(String command) {
        // Synchronous, retried on failure, and sent with no params.
        return sendDeviceCommand(command, false, true, "");
    }

    /**
     * Sends the named command with its params (XML, one &lt;param&gt; each) to this device.
     */
    public boolean sendDeviceCommand(String command, boolean async, boolean retryOnFailure, String params) {
        SendToDeviceCommand sendCommand = CommandFactory.SendToDeviceProvider.get();
        sendCommand.setDeviceId(id);
        sendCommand.setCommand(command);
        sendCommand.setParams(params);
        sendCommand.setAsync(async);
        sendCommand.setRetryOnFailure(retryOnFailure);
        // Returns false without a Director; otherwise it returns the Director's send result.
        return _director != null && _director.sendCommand(sendCommand);
    }

    /**
     * Asks the Director for all of this device's variables; they arrive through
     * handleVariableUpdate.
     */
    protected boolean requestVariables() {
        // Only the request is sent here; the values arrive later through handleVariableUpdate.
        GetVariablesCommand command = CommandFactory.GetVariablesProvider.get();
        command.setDeviceId(id);
        return _director != null && _director.sendCommand(command);
    }

    protected void notifyDeviceUpdated() {
        // The listener is read once into a local, so a listener set or cleared meanwhile cannot
        // change which one is called.
        OnDeviceUpdateListener listener = updateListener;
        if (listener != null) {
            listener.onDeviceUpdated(this);
        }
    }

    @Override
    public void setOnDeviceUpdateListener(OnDeviceUpdateListener listener) {
        updateListener = listener;
    }

    @Override
    public OnDeviceUpdateListener getOnDeviceUpdateListener() {
        return updateListener;
    }
}

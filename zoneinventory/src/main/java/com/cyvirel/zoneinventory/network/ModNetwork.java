/*
 * Registers each message type the mod exchanges on a single Forge SimpleChannel and provides two
 * helpers for sending them. The channel is built when the class loads, with a protocol version
 * that both sides must match exactly. register() then binds each packet class to an encoder, a
 * decoder, a main-thread handler and a direction, taking its discriminator id from a shared
 * counter. Ids come from call order, so client and server must both run register() with the same
 * sequence of calls before any packet is sent. Senders then pass an instance of one of these
 * classes to sendToServer on the client or sendToPlayer on the server.
 */
package com.cyvirel.zoneinventory.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Static-only holder. The private constructor blocks instances, and the channel and the id counter
 * live in static fields shared by the whole game instance.
 */
public final class ModNetwork {

    /**
     * Protocol version string sent to the remote side and compared by both acceptance tests below.
     * Ids are positional, so any change to the list, order or wire format of the messages changes
     * what a peer must understand, and this string is the only value the two sides compare.
     */
    private static final String VERSION = "2";

    /**
     * Built during class initialisation, so the channel exists from the first touch of ModNetwork,
     * before register() adds any messages. The arguments are the channel name, the local version
     * supplier, the test the client applies to the server's version, and the test the server
     * applies to the client's version. Both tests are VERSION.equals(version), so only the exact
     * string "2" passes. A peer reporting any other value, including Forge's marker strings for an
     * absent or vanilla peer, fails the test and the connection is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("zoneinventory", "main"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );

    /**
     * Next free discriminator. Each registration below reads it and post-increments it, so the
     * first message gets 0 and the eighty-first gets 80, leaving 81 here after one full register()
     * call. It is never reset, so a second call would continue numbering from 81 instead of
     * reusing the earlier ids.
     */
    private static int packetId = 0;

    private ModNetwork() {
    }

    /**
     * Must run on both sides before any send. Each builder chain defines one message and takes
     * effect only at add(). The eighty-one definitions (58 client-to-server, 23 server-to-client)
     * are numbered purely by their position here. Inserting, removing or reordering a block
     * renumbers every block after it on this side only, and a peer built with the other order
     * would decode the bytes with the wrong class.
     */
    public static void register() {
        // This block is the template repeated for every message. encode writes the packet into the
        // buffer on the sending side. decode rebuilds it from the buffer on the receiving side and
        // must read the same fields in the same order. consumerMainThread makes Forge queue the
        // handler onto the receiving side's main thread and mark the packet handled, so handlers
        // can touch game state without their own thread hand-off. This first entry gets id 0 and
        // is sent from server to client.
        CHANNEL.messageBuilder(SyncPlayerInventoryPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPlayerInventoryPacket::encode)
                .decoder(SyncPlayerInventoryPacket::decode)
                .consumerMainThread(SyncPlayerInventoryPacket::handle)
                .add();

        // Id 1, server to client. If encode and decode fall out of step, the fields that follow
        // the mismatch are read from the wrong bytes.
        CHANNEL.messageBuilder(SyncSleepStatusPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSleepStatusPacket::encode)
                .decoder(SyncSleepStatusPacket::decode)
                .consumerMainThread(SyncSleepStatusPacket::handle)
                .add();

        // Id 2, server to client. Like every entry here, the handler receives the decoded message
        // plus a supplier of the NetworkEvent context that consumerMainThread hands it.
        CHANNEL.messageBuilder(SyncThirstStatusPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncThirstStatusPacket::encode)
                .decoder(SyncThirstStatusPacket::decode)
                .consumerMainThread(SyncThirstStatusPacket::handle)
                .add();

        // Id 3, server to client. Its handler runs on the client's main thread, where the context
        // has no sending player.
        CHANNEL.messageBuilder(SyncHungerStatusPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncHungerStatusPacket::encode)
                .decoder(SyncHungerStatusPacket::decode)
                .consumerMainThread(SyncHungerStatusPacket::handle)
                .add();

        // Id 4 closes the opening run of five server-to-client messages, ids 0 through 4.
        CHANNEL.messageBuilder(RestoreStaminaPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RestoreStaminaPacket::encode)
                .decoder(RestoreStaminaPacket::decode)
                .consumerMainThread(RestoreStaminaPacket::handle)
                .add();

        // Id 5 is the first client-to-server message. PLAY_TO_SERVER declares that the client
        // sends it and the server runs the handler, where the context's getSender() gives the
        // ServerPlayer whose connection delivered it.
        CHANNEL.messageBuilder(ApplyOverloadSlowdownPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyOverloadSlowdownPacket::encode)
                .decoder(ApplyOverloadSlowdownPacket::decode)
                .consumerMainThread(ApplyOverloadSlowdownPacket::handle)
                .add();

        // Id 6 goes from server to client, while the next entry, id 7, goes from client to server.
        // Direction is fixed per class, so neither class is registered for the other way.
        CHANNEL.messageBuilder(SyncMapDataPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMapDataPacket::encode)
                .decoder(SyncMapDataPacket::decode)
                .consumerMainThread(SyncMapDataPacket::handle)
                .add();

        // Id 7, client to server, handled on the server's main thread.
        CHANNEL.messageBuilder(RequestMapDataPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMapDataPacket::encode)
                .decoder(RequestMapDataPacket::decode)
                .consumerMainThread(RequestMapDataPacket::handle)
                .add();

        // Id 8 starts a run of client-to-server messages that lasts through id 18, so only
        // sendToServer should carry any of them.
        CHANNEL.messageBuilder(AddCreativeItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AddCreativeItemPacket::encode)
                .decoder(AddCreativeItemPacket::decode)
                .consumerMainThread(AddCreativeItemPacket::handle)
                .add();

        CHANNEL.messageBuilder(AssignBuildHotbarSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AssignBuildHotbarSlotPacket::encode)
                .decoder(AssignBuildHotbarSlotPacket::decode)
                .consumerMainThread(AssignBuildHotbarSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(PickBlockToBuildHotbarPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PickBlockToBuildHotbarPacket::encode)
                .decoder(PickBlockToBuildHotbarPacket::decode)
                .consumerMainThread(PickBlockToBuildHotbarPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClearBuildHotbarSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClearBuildHotbarSlotPacket::encode)
                .decoder(ClearBuildHotbarSlotPacket::decode)
                .consumerMainThread(ClearBuildHotbarSlotPacket::handle)
                .add();

        // Id 12, client to server. Because ids are assigned in call order, its number depends on
        // the eleven blocks above it.
        CHANNEL.messageBuilder(SplitBackpackItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SplitBackpackItemPacket::encode)
                .decoder(SplitBackpackItemPacket::decode)
                .consumerMainThread(SplitBackpackItemPacket::handle)
                .add();

        CHANNEL.messageBuilder(SwapBuildHotbarSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SwapBuildHotbarSlotPacket::encode)
                .decoder(SwapBuildHotbarSlotPacket::decode)
                .consumerMainThread(SwapBuildHotbarSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(SelectZoneHotbarSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectZoneHotbarSlotPacket::encode)
                .decoder(SelectZoneHotbarSlotPacket::decode)
                .consumerMainThread(SelectZoneHotbarSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(MoveBackpackItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MoveBackpackItemPacket::encode)
                .decoder(MoveBackpackItemPacket::decode)
                .consumerMainThread(MoveBackpackItemPacket::handle)
                .add();

        // Id 16, client to server.
        CHANNEL.messageBuilder(MergeBackpackItemsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MergeBackpackItemsPacket::encode)
                .decoder(MergeBackpackItemsPacket::decode)
                .consumerMainThread(MergeBackpackItemsPacket::handle)
                .add();

        CHANNEL.messageBuilder(DropBackpackItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DropBackpackItemPacket::encode)
                .decoder(DropBackpackItemPacket::decode)
                .consumerMainThread(DropBackpackItemPacket::handle)
                .add();

        CHANNEL.messageBuilder(DeleteCreativeBackpackItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DeleteCreativeBackpackItemPacket::encode)
                .decoder(DeleteCreativeBackpackItemPacket::decode)
                .consumerMainThread(DeleteCreativeBackpackItemPacket::handle)
                .add();

        // Id 19 breaks the run with a server-to-client message. Its neighbours from id 20 to id 25
        // go the other way.
        CHANNEL.messageBuilder(OpenExternalContainerPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenExternalContainerPacket::encode)
                .decoder(OpenExternalContainerPacket::decode)
                .consumerMainThread(OpenExternalContainerPacket::handle)
                .add();

        CHANNEL.messageBuilder(CloseExternalContainerPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CloseExternalContainerPacket::encode)
                .decoder(CloseExternalContainerPacket::decode)
                .consumerMainThread(CloseExternalContainerPacket::handle)
                .add();

        CHANNEL.messageBuilder(TransferExternalContainerPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TransferExternalContainerPacket::encode)
                .decoder(TransferExternalContainerPacket::decode)
                .consumerMainThread(TransferExternalContainerPacket::handle)
                .add();

        CHANNEL.messageBuilder(TakeAllExternalContainerPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TakeAllExternalContainerPacket::encode)
                .decoder(TakeAllExternalContainerPacket::decode)
                .consumerMainThread(TakeAllExternalContainerPacket::handle)
                .add();

        CHANNEL.messageBuilder(DropExternalContainerItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DropExternalContainerItemPacket::encode)
                .decoder(DropExternalContainerItemPacket::decode)
                .consumerMainThread(DropExternalContainerItemPacket::handle)
                .add();

        // Id 24, client to server. Like the rest of its run, it is handled on the server's main
        // thread via consumerMainThread.
        CHANNEL.messageBuilder(CraftRecipePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CraftRecipePacket::encode)
                .decoder(CraftRecipePacket::decode)
                .consumerMainThread(CraftRecipePacket::handle)
                .add();

        CHANNEL.messageBuilder(StonecutterRecipePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(StonecutterRecipePacket::encode)
                .decoder(StonecutterRecipePacket::decode)
                .consumerMainThread(StonecutterRecipePacket::handle)
                .add();

        // Ids 26, 27 and 28 are three consecutive server-to-client messages, all sent with
        // sendToPlayer.
        CHANNEL.messageBuilder(OpenCraftingStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCraftingStationPacket::encode)
                .decoder(OpenCraftingStationPacket::decode)
                .consumerMainThread(OpenCraftingStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenStonecutterStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenStonecutterStationPacket::encode)
                .decoder(OpenStonecutterStationPacket::decode)
                .consumerMainThread(OpenStonecutterStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenLoomStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenLoomStationPacket::encode)
                .decoder(OpenLoomStationPacket::decode)
                .consumerMainThread(OpenLoomStationPacket::handle)
                .add();

        // Id 29, client to server.
        CHANNEL.messageBuilder(ApplyLoomPatternPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyLoomPatternPacket::encode)
                .decoder(ApplyLoomPatternPacket::decode)
                .consumerMainThread(ApplyLoomPatternPacket::handle)
                .add();

        // Id 30, server to client. From here through id 36 the direction changes almost every
        // step, so check each block's NetworkDirection when editing.
        CHANNEL.messageBuilder(OpenCartographyStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCartographyStationPacket::encode)
                .decoder(OpenCartographyStationPacket::decode)
                .consumerMainThread(OpenCartographyStationPacket::handle)
                .add();

        // Id 31, client to server.
        CHANNEL.messageBuilder(ApplyCartographyOperationPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyCartographyOperationPacket::encode)
                .decoder(ApplyCartographyOperationPacket::decode)
                .consumerMainThread(ApplyCartographyOperationPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenMerchantTradePacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenMerchantTradePacket::encode)
                .decoder(OpenMerchantTradePacket::decode)
                .consumerMainThread(OpenMerchantTradePacket::handle)
                .add();

        CHANNEL.messageBuilder(ApplyMerchantTradePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyMerchantTradePacket::encode)
                .decoder(ApplyMerchantTradePacket::decode)
                .consumerMainThread(ApplyMerchantTradePacket::handle)
                .add();

        // Ids 34, 35 and 36 are another run of three server-to-client messages.
        CHANNEL.messageBuilder(OpenFurnaceStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenFurnaceStationPacket::encode)
                .decoder(OpenFurnaceStationPacket::decode)
                .consumerMainThread(OpenFurnaceStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenEnchantingStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenEnchantingStationPacket::encode)
                .decoder(OpenEnchantingStationPacket::decode)
                .consumerMainThread(OpenEnchantingStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenBeaconStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBeaconStationPacket::encode)
                .decoder(OpenBeaconStationPacket::decode)
                .consumerMainThread(OpenBeaconStationPacket::handle)
                .add();

        // Id 37 starts three client-to-server messages, ids 37 to 39.
        CHANNEL.messageBuilder(ApplyBeaconEffectsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyBeaconEffectsPacket::encode)
                .decoder(ApplyBeaconEffectsPacket::decode)
                .consumerMainThread(ApplyBeaconEffectsPacket::handle)
                .add();

        CHANNEL.messageBuilder(EnchantBackpackItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(EnchantBackpackItemPacket::encode)
                .decoder(EnchantBackpackItemPacket::decode)
                .consumerMainThread(EnchantBackpackItemPacket::handle)
                .add();

        CHANNEL.messageBuilder(EnchantEquipmentItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(EnchantEquipmentItemPacket::encode)
                .decoder(EnchantEquipmentItemPacket::decode)
                .consumerMainThread(EnchantEquipmentItemPacket::handle)
                .add();

        // Id 40, server to client.
        CHANNEL.messageBuilder(OpenSmithingStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenSmithingStationPacket::encode)
                .decoder(OpenSmithingStationPacket::decode)
                .consumerMainThread(OpenSmithingStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(ApplySmithingRecipePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplySmithingRecipePacket::encode)
                .decoder(ApplySmithingRecipePacket::decode)
                .consumerMainThread(ApplySmithingRecipePacket::handle)
                .add();

        // Id 42, server to client. It is followed by two client-to-server messages, ids 43 and 44.
        CHANNEL.messageBuilder(OpenAnvilStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenAnvilStationPacket::encode)
                .decoder(OpenAnvilStationPacket::decode)
                .consumerMainThread(OpenAnvilStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(RenameAnvilItemPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RenameAnvilItemPacket::encode)
                .decoder(RenameAnvilItemPacket::decode)
                .consumerMainThread(RenameAnvilItemPacket::handle)
                .add();

        CHANNEL.messageBuilder(ApplyAnvilOperationPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyAnvilOperationPacket::encode)
                .decoder(ApplyAnvilOperationPacket::decode)
                .consumerMainThread(ApplyAnvilOperationPacket::handle)
                .add();

        // Id 45, server to client. It is followed by five client-to-server messages, ids 46
        // through 50.
        CHANNEL.messageBuilder(OpenGrindstoneStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGrindstoneStationPacket::encode)
                .decoder(OpenGrindstoneStationPacket::decode)
                .consumerMainThread(OpenGrindstoneStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(ApplyGrindstoneOperationPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyGrindstoneOperationPacket::encode)
                .decoder(ApplyGrindstoneOperationPacket::decode)
                .consumerMainThread(ApplyGrindstoneOperationPacket::handle)
                .add();

        CHANNEL.messageBuilder(StartFurnaceRecipePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(StartFurnaceRecipePacket::encode)
                .decoder(StartFurnaceRecipePacket::decode)
                .consumerMainThread(StartFurnaceRecipePacket::handle)
                .add();

        CHANNEL.messageBuilder(TakeFurnaceResultPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TakeFurnaceResultPacket::encode)
                .decoder(TakeFurnaceResultPacket::decode)
                .consumerMainThread(TakeFurnaceResultPacket::handle)
                .add();

        CHANNEL.messageBuilder(RefreshFurnaceStationPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RefreshFurnaceStationPacket::encode)
                .decoder(RefreshFurnaceStationPacket::decode)
                .consumerMainThread(RefreshFurnaceStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(TransferFurnaceSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TransferFurnaceSlotPacket::encode)
                .decoder(TransferFurnaceSlotPacket::decode)
                .consumerMainThread(TransferFurnaceSlotPacket::handle)
                .add();

        // Id 51, server to client.
        CHANNEL.messageBuilder(OpenBrewingStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBrewingStationPacket::encode)
                .decoder(OpenBrewingStationPacket::decode)
                .consumerMainThread(OpenBrewingStationPacket::handle)
                .add();

        // Id 52 opens a run of ten client-to-server messages that ends at id 61.
        CHANNEL.messageBuilder(RefreshBrewingStationPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RefreshBrewingStationPacket::encode)
                .decoder(RefreshBrewingStationPacket::decode)
                .consumerMainThread(RefreshBrewingStationPacket::handle)
                .add();

        CHANNEL.messageBuilder(StartBrewingRecipePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(StartBrewingRecipePacket::encode)
                .decoder(StartBrewingRecipePacket::decode)
                .consumerMainThread(StartBrewingRecipePacket::handle)
                .add();

        CHANNEL.messageBuilder(TransferBrewingSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TransferBrewingSlotPacket::encode)
                .decoder(TransferBrewingSlotPacket::decode)
                .consumerMainThread(TransferBrewingSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(AssignEquipmentSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AssignEquipmentSlotPacket::encode)
                .decoder(AssignEquipmentSlotPacket::decode)
                .consumerMainThread(AssignEquipmentSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClearEquipmentSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClearEquipmentSlotPacket::encode)
                .decoder(ClearEquipmentSlotPacket::decode)
                .consumerMainThread(ClearEquipmentSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(SwapEquipmentSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SwapEquipmentSlotPacket::encode)
                .decoder(SwapEquipmentSlotPacket::decode)
                .consumerMainThread(SwapEquipmentSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(AssignQuickSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AssignQuickSlotPacket::encode)
                .decoder(AssignQuickSlotPacket::decode)
                .consumerMainThread(AssignQuickSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClearQuickSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClearQuickSlotPacket::encode)
                .decoder(ClearQuickSlotPacket::decode)
                .consumerMainThread(ClearQuickSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(SwapQuickSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SwapQuickSlotPacket::encode)
                .decoder(SwapQuickSlotPacket::decode)
                .consumerMainThread(SwapQuickSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(UseQuickSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UseQuickSlotPacket::encode)
                .decoder(UseQuickSlotPacket::decode)
                .consumerMainThread(UseQuickSlotPacket::handle)
                .add();

        // Id 62 is the only server-to-client message between ids 52 and 71. It lies in the middle
        // of two client-to-server runs, ids 52 to 61 and 63 to 71.
        CHANNEL.messageBuilder(StartQuickUseClientPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StartQuickUseClientPacket::encode)
                .decoder(StartQuickUseClientPacket::decode)
                .consumerMainThread(StartQuickUseClientPacket::handle)
                .add();

        // Id 63, client to server.
        CHANNEL.messageBuilder(CycleGrenadeTypePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CycleGrenadeTypePacket::encode)
                .decoder(CycleGrenadeTypePacket::decode)
                .consumerMainThread(CycleGrenadeTypePacket::handle)
                .add();

        CHANNEL.messageBuilder(AssignCuriosSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AssignCuriosSlotPacket::encode)
                .decoder(AssignCuriosSlotPacket::decode)
                .consumerMainThread(AssignCuriosSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClearCuriosSlotPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClearCuriosSlotPacket::encode)
                .decoder(ClearCuriosSlotPacket::decode)
                .consumerMainThread(ClearCuriosSlotPacket::handle)
                .add();

        CHANNEL.messageBuilder(SwapCuriosSlotsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SwapCuriosSlotsPacket::encode)
                .decoder(SwapCuriosSlotsPacket::decode)
                .consumerMainThread(SwapCuriosSlotsPacket::handle)
                .add();

        // Id 67, client to server.
        CHANNEL.messageBuilder(TriggerPdaAnimationPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TriggerPdaAnimationPacket::encode)
                .decoder(TriggerPdaAnimationPacket::decode)
                .consumerMainThread(TriggerPdaAnimationPacket::handle)
                .add();

        CHANNEL.messageBuilder(ManualCraftingPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ManualCraftingPacket::encode)
                .decoder(ManualCraftingPacket::decode)
                .consumerMainThread(ManualCraftingPacket::handle)
                .add();

        CHANNEL.messageBuilder(FillManualCraftingRecipePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FillManualCraftingRecipePacket::encode)
                .decoder(FillManualCraftingRecipePacket::decode)
                .consumerMainThread(FillManualCraftingRecipePacket::handle)
                .add();

        CHANNEL.messageBuilder(TweakManualCraftingPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TweakManualCraftingPacket::encode)
                .decoder(TweakManualCraftingPacket::decode)
                .consumerMainThread(TweakManualCraftingPacket::handle)
                .add();

        CHANNEL.messageBuilder(JukeboxActionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(JukeboxActionPacket::encode)
                .decoder(JukeboxActionPacket::decode)
                .consumerMainThread(JukeboxActionPacket::handle)
                .add();

        // Id 72, server to client. It sits between two client-to-server messages, ids 71 and 73.
        CHANNEL.messageBuilder(OpenJukeboxPlayerPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenJukeboxPlayerPacket::encode)
                .decoder(OpenJukeboxPlayerPacket::decode)
                .consumerMainThread(OpenJukeboxPlayerPacket::handle)
                .add();

        // Id 73 starts the last client-to-server run, which ends at id 78.
        CHANNEL.messageBuilder(SetPdaOpenPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetPdaOpenPacket::encode)
                .decoder(SetPdaOpenPacket::decode)
                .consumerMainThread(SetPdaOpenPacket::handle)
                .add();

        CHANNEL.messageBuilder(LoadTaczAmmoBoxPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LoadTaczAmmoBoxPacket::encode)
                .decoder(LoadTaczAmmoBoxPacket::decode)
                .consumerMainThread(LoadTaczAmmoBoxPacket::handle)
                .add();

        CHANNEL.messageBuilder(UnloadTaczWeaponPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UnloadTaczWeaponPacket::encode)
                .decoder(UnloadTaczWeaponPacket::decode)
                .consumerMainThread(UnloadTaczWeaponPacket::handle)
                .add();

        CHANNEL.messageBuilder(InstallTaczMagazinePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InstallTaczMagazinePacket::encode)
                .decoder(InstallTaczMagazinePacket::decode)
                .consumerMainThread(InstallTaczMagazinePacket::handle)
                .add();

        CHANNEL.messageBuilder(TaczMagazineActionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TaczMagazineActionPacket::encode)
                .decoder(TaczMagazineActionPacket::decode)
                .consumerMainThread(TaczMagazineActionPacket::handle)
                .add();

        CHANNEL.messageBuilder(InsertFlashlightBatteryPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InsertFlashlightBatteryPacket::encode)
                .decoder(InsertFlashlightBatteryPacket::decode)
                .consumerMainThread(InsertFlashlightBatteryPacket::handle)
                .add();

        // Id 79, server to client. It and the final entry are the only server-to-client messages
        // after id 72.
        CHANNEL.messageBuilder(PlayTaczReloadAnimationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayTaczReloadAnimationPacket::encode)
                .decoder(PlayTaczReloadAnimationPacket::decode)
                .consumerMainThread(PlayTaczReloadAnimationPacket::handle)
                .add();

        // Id 80, the last entry, which leaves the counter at 81. Unlike every other entry, its
        // handler is a method on the nested ClientHandler type rather than on the packet class
        // itself. It must still accept the message and the context supplier that
        // consumerMainThread passes.
        CHANNEL.messageBuilder(OpenLsoSewingStationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenLsoSewingStationPacket::encode)
                .decoder(OpenLsoSewingStationPacket::decode)
                .consumerMainThread(OpenLsoSewingStationPacket.ClientHandler::handle)
                .add();
    }

    /**
     * Client-side sender. The channel uses the packet's runtime class to find its registered id
     * and encoder. The parameter is Object, so the compiler cannot reject a class that was never
     * registered or was registered PLAY_TO_SERVER's opposite.
     */
    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Server-side sender to exactly one player. The packet should be an instance of one of the 23
     * classes registered PLAY_TO_CLIENT.
     */
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // PacketDistributor.PLAYER targets a single ServerPlayer's connection. The lambda captures
        // the player argument, so the packet reaches only that player and not others in the same
        // level.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}

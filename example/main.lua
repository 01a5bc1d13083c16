-- A Corona-style app script: shows two toasts through plugin.toast.
local toast = require("plugin.toast")

toast.show("Hello from Lua")
toast.show("Saved", { duration = "long", gravity = "TopRight", offset = { 10, 20 } })
